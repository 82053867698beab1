/*
 * Carries one arena setting between layers: a challenge level tied to a user and an application,
 * plus its own id. It holds data only. There is a no-argument constructor for filling it through
 * setters, a two-argument form for just a level and an app id, and a full form that sets every
 * field.
 */
package jibe.common.data.dto;

import jibe.common.data.datatype.ChallengeLevel;

public class ArenaSettingDto {
	private long id;
	private ChallengeLevel challengeLevel;
	private long userId;
	private String appId;
	private long applicationId;

	public ArenaSettingDto() {
	}

	/**
	 * Only the level and the app id are set here; id, userId and applicationId stay at 0 until
	 * their setters run.
	 */
	public ArenaSettingDto(ChallengeLevel challengeLevel, String appId) {
		this.challengeLevel = challengeLevel;
		this.appId = appId;
	}

	public ArenaSettingDto(long id, ChallengeLevel challengeLevel, long userId, String appId, long applicationId) {
		this.id = id;
		this.challengeLevel = challengeLevel;
		this.userId = userId;
		this.appId = appId;
		this.applicationId = applicationId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public ChallengeLevel getChallengeLevel() {
		return challengeLevel;
	}

	public void setChallengeLevel(ChallengeLevel challengeLevel) {
		this.challengeLevel = challengeLevel;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public long getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(long applicationId) {
		this.applicationId = applicationId;
	}

	@Override
	public String toString() {
		return "ArenaSettingDto [id=" + id + ", challengeLevel=" + challengeLevel + ", userId=" + userId + ", appId="
				+ appId + "]";
	}
}
