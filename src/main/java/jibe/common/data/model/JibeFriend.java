/*
 * Entity linking a user to a friend record, with a friend id, contact ids, an msisdn, a nickname
 * and a tu string. setUser keeps the numeric userId in step with the linked User; setUserId
 * changes the number alone, so the two can disagree.
 */
package jibe.common.data.model;

/**
 * Represents a Jibe Friend.
 */
public class JibeFriend extends AbstractEntity {

    private User user;

    private long friendId;

    private String nativeContactId;

    private long mergedContactId;

    private String msisdn;

    private String nickname;

    private String tu;

    private long userId;

    /**
     * Sets only the user id and leaves the User reference null.
     */
    public JibeFriend(final long userId) {
        this.userId = userId;
    }

    public JibeFriend() {

    }

    public User getUser() {
        return user;
    }

    /**
     * Setting a User also overwrites userId; a null User sets userId to 0.
     */
    public void setUser(User user) {
        this.user = user;
        setUserId(user != null ? user.getUserId() : 0);
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Changes only the number and does not touch the linked User.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getFriendId() {
        return friendId;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public String getNativeContactId() {
        return nativeContactId;
    }

    public void setNativeContactId(String nativeContactId) {
        this.nativeContactId = nativeContactId;
    }

    public long getMergedContactId() {
        return mergedContactId;
    }

    public void setMergedContactId(long mergedContactId) {
        this.mergedContactId = mergedContactId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTu() {
        return tu;
    }

    public void setTu(String tu) {
        this.tu = tu;
    }

    @Override
    public String toString() {
        return "JibeFriend [userId=" + userId + ", friendId=" + friendId + ", nativeContactId=" + nativeContactId + ", mergedContactId=" + mergedContactId
                + ", msisdn=" + msisdn + ", nickname=" + nickname + ", tu=" + tu + "]";
    }

}
