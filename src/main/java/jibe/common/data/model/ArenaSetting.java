package jibe.common.data.model;

import jibe.common.data.datatype.ChallengeLevel;

public class ArenaSetting extends AbstractEntity {
	
	private ChallengeLevel challengeLevel;
	
	private User user;
	
	private Application application;

	public ArenaSetting(){}
	
	/**
	 * Creates an ArenaSetting
	 * 
	 * @param challengeLevel the challenge level
	 * @param user the associated user
	 * @param application the associated application
	 */
	public ArenaSetting(ChallengeLevel challengeLevel, User user, Application application){
		this.challengeLevel = challengeLevel;
		this.user = user;
		this.application = application;
	}
	
	/**
	 * Returns the property challengeLevel.  It defines the ArenaSetting challenge level.
	 */
	public ChallengeLevel getChallengeLevel() {
		return challengeLevel;
	}

	/**
	 * Sets the property challengeLevel.  It defines the ArenaSetting challenge level.
	 * 
	 * @param challengeLevel
	 * 		The challenge level the property will be set to
	 */
	public void setChallengeLevel(ChallengeLevel challengeLevel) {
		this.challengeLevel = challengeLevel;
	}

	/**
	 * Returns the property user.  It defines the ArenaSetting user that is associated with it.
	 */
	public User getUser() {
		return user;
	}

	/**
	 * Sets the property user.  It defines the ArenaSetting user that is associated with it.
	 * 
	 * @param user
	 * 		The User the property user will be set to
	 */
	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Returns the property application.  It defines the ArenaSetting application that is associated with it.
	 */
	public Application getApplication() {
		return application;
	}

	/**
	 * Sets the property application.  It defines the ArenaSetting application that is associated with it.
	 * 
	 * @param application
	 * 		The Application the property application will be set to
	 */
	public void setApplication(Application application) {
		this.application = application;
	}
}
