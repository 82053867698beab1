package jibe.common.data.model;

/**
 * POJO class that keeps information about a tuple FriendApplication(userIdOfFriend, application).
 */
public class FriendApplication {

    private long userIdOfFriend;

    private Application application;

    /**
     * Initialize a new FriendApplication object.
     * 
     * @param userIdOfFriend User id that represents the friend of a user.
     * @param application Application object associated to the friend.
     */
    public FriendApplication(long userIdOfFriend, Application application) {
        this.userIdOfFriend = userIdOfFriend;
        this.application = application;
    }

    public long getUserIdOfFriend() {
        return userIdOfFriend;
    }

    public Application getApplication() {
        return application;
    }

    @Override
    public String toString() {
        return "FriendApplication [userIdOfFriend=" + userIdOfFriend + ", application='" + application.getName() + "']";
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null || (getClass() != obj.getClass())) {
            result = false;
        } else {
            FriendApplication fa = (FriendApplication) obj;
            if (this.userIdOfFriend != fa.userIdOfFriend) {
                result = false;
            } else {
                // Compare friend application using appId
                if (!this.application.getAppId().equals(fa.application.getAppId())) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Used only userId and appId bcs those fields define if a friend has an
        // application.
        return (((int) (userIdOfFriend ^ (userIdOfFriend >>> 32))) * 31) + application.getAppId().hashCode();
    }

}
