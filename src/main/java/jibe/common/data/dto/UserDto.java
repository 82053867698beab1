/*
 * Carries user account data between layers: identity and contact strings, credentials, presence
 * items, a free-form params map and a revision number. The constructors fill the profile fields,
 * while login, password, cc and token are set only through setters. equals and hashCode use one
 * shared set of fields, and the modification time is derived from revision rather than stored.
 */
package jibe.common.data.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jibe.common.data.datatype.PresenceItem;

public class UserDto {

	private String login;

	private String password;

	private String cc;

	private String token;

	/**
	 * Starts empty, but both constructors replace it with whatever list they are given, null
	 * included.
	 */
	private List<PresenceItem> presenceItemList = new ArrayList<PresenceItem>();

	private Map<String, String> params = new HashMap<String, String>();

	private long userId;

	private String displayName;

	private String email;

	private String msisdn;

	private String userAgent;

	private String timeUnit;

	private Date createDate;

	/**
	 * getModifiedDate and toString read this as a millisecond timestamp where 0 means no
	 * modification; it has no setter, so only the full constructor sets it.
	 */
	private long revision;

	public UserDto() {
	}

	public UserDto(long userId, String displayName, String email, String msisdn, String userAgent, String timeUnit, List<PresenceItem> presenceItemList, Date createDate, long revision) {
		this.userId = userId;
		this.displayName = displayName;
		this.email = email;
		this.msisdn = msisdn;
		this.userAgent = userAgent;
		this.timeUnit = timeUnit;
		this.presenceItemList = presenceItemList;
		this.createDate = createDate;
		this.revision = revision;
	}

	/**
	 * Delegates with createDate null and revision 0, so getModifiedDate on such an object returns
	 * null.
	 */
	public UserDto(long userId, String displayName, String email, String msisdn, String userAgent, String timeUnit, List<PresenceItem> presenceItemList) {
		this(userId, displayName, email, msisdn, userAgent, timeUnit, presenceItemList, null, 0);
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getUa() {
		return userAgent;
	}

	public void setUa(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getTu() {
		return timeUnit;
	}

	public void setTu(String timeUnit) {
		this.timeUnit = timeUnit;
	}

	public List<PresenceItem> getPresenceItemList() {
		return presenceItemList;
	}

	public void setPresenceItemList(List<PresenceItem> presenceItemList) {
		this.presenceItemList = presenceItemList;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Builds a new Date on each call; for example revision 1500 gives a Date 1.5 seconds after the
	 * epoch, and revision 0 gives null.
	 */
	public Date getModifiedDate() {
		return revision != 0 ? new Date(revision) : null;
	}

	public long getRevision() {
		return revision;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public boolean equals(Object o) {
		// Requires the exact same runtime class, so an instance of a subclass never equals a plain
		// UserDto.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		UserDto userDto = (UserDto) o;

		// Compares userId, displayName, email, login, msisdn, password, timeUnit and userAgent
		// with null-tolerant checks; cc, token, presenceItemList, params, createDate and revision
		// are ignored.
		if (userId != userDto.userId) return false;
		if (displayName != null ? !displayName.equals(userDto.displayName) : userDto.displayName != null) return false;
		if (email != null ? !email.equals(userDto.email) : userDto.email != null) return false;
		if (login != null ? !login.equals(userDto.login) : userDto.login != null) return false;
		if (msisdn != null ? !msisdn.equals(userDto.msisdn) : userDto.msisdn != null) return false;
		if (password != null ? !password.equals(userDto.password) : userDto.password != null) return false;
		if (timeUnit != null ? !timeUnit.equals(userDto.timeUnit) : userDto.timeUnit != null) return false;
		if (userAgent != null ? !userAgent.equals(userDto.userAgent) : userDto.userAgent != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Folds the long userId into an int by XORing its high and low halves, then mixes in the
		// same strings that equals compares, using factor 31, so equal objects hash alike; for
		// example userId 5 starts the result at 5, and each null string adds 0 after the multiply.
		int result = (int) (userId ^ (userId >>> 32));
		result = 31 * result + (login != null ? login.hashCode() : 0);
		result = 31 * result + (password != null ? password.hashCode() : 0);
		result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
		result = 31 * result + (email != null ? email.hashCode() : 0);
		result = 31 * result + (msisdn != null ? msisdn.hashCode() : 0);
		result = 31 * result + (userAgent != null ? userAgent.hashCode() : 0);
		result = 31 * result + (timeUnit != null ? timeUnit.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// Prints modifiedDate by the same revision rule as getModifiedDate, writing the text null
		// when revision is 0; password, token and cc are not included.
		return new StringBuilder("UserDto [displayName=").append(displayName).append(", email=").append(email).append(", login=").append(login).append(", msisdn=").append(msisdn)
				.append(", params=").append(params).append(", presenceItemList=").append(presenceItemList).append(", tu=").append(timeUnit).append(", ua=").append(userAgent)
				.append(", userId=").append(userId).append(", createDate=").append(createDate).append(", modifiedDate=").append(revision != 0 ? new Date(revision) : "null")
				.append(", revision=").append(revision).append("]").toString();
	}

}
