/*
 * Holds one message as a mutable bean: long ids for the message, its parent, owner, sender and
 * recipient, string ids and display names from the community side, text and media URLs, comment
 * and like counters, a Type, a creation date, a string map of extra parameters and a revision
 * number. Every field has a plain getter and setter with no checks, so nulls, zeros and negative
 * counts are kept as given. Type.fromId turns a wire id back into its constant.
 */
package jibe.common.data.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A message between users or communities, as MessageSerializer writes it. code carries an
 * RpgNotification code (200 for success).
 */
public class Message extends AbstractEntity {

    /**
     * Ids go on the wire as ints; fromId returns null for an unknown id.
     */
    public enum Type {
        /**
         * SYSTEM_INFO is the only constant, so fromId resolves only id 0; any other id, such as 1,
         * yields null.
         */
        SYSTEM_INFO(0);

        private int id;

        Type(int id) {
            this.id = id;
        }

        public final int getId() {
            return id;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose id matches.
         */
        public static Type fromId(int id) {
            for (Type t : values()) {
                if (t.getId() == id) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * The long and int ids are primitives and start at 0, so an id that was never set reads the
     * same as an explicit 0.
     */
    private long msgId;
    private long userId;
    private long parentId;
    private long toId;
    private long fromId;
    private int comId;
    private int code;
    /**
     * Counters are plain ints set from outside; nothing here increments them or rejects a negative
     * value.
     */
    private int numberOfComments;
    private int numberOfLikes;
    /**
     * Null until setType is called, and setType(null) is accepted.
     */
    private Type type;
    /**
     * The community-side string ids are stored apart from the long ids above, and nothing in this
     * class keeps the two sets consistent.
     */
    private String communityMsgId;
    private String communityParentId;
    private String toCommunityUserId;
    private String toUserDisplayName;
    private String fromCommunityUserId;
    private String fromUserDisplayName;
    private String threadId;
    private String subject;
    private String body;
    private String caption;
    private String imageUrl;
    private String thumbnailUrl;
    private String audioUrl;
    private String mobileStreamUrl;
    private String pcStreamUrl;
    private String webUrl;
    /**
     * Held by reference: getCommunityCreateDate returns this same Date object, so a caller that
     * changes it changes the message.
     */
    private Date communityCreateDate;
    /**
     * Never null unless set so: the serializer writes its size.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private long revision;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getNumberOfComments() {
        return numberOfComments;
    }

    public void setNumberOfComments(int numberOfComments) {
        this.numberOfComments = numberOfComments;
    }

    public int getNumberOfLikes() {
        return numberOfLikes;
    }

    public void setNumberOfLikes(int numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getCommunityMsgId() {
        return communityMsgId;
    }

    public void setCommunityMsgId(String communityMsgId) {
        this.communityMsgId = communityMsgId;
    }

    public String getCommunityParentId() {
        return communityParentId;
    }

    public void setCommunityParentId(String communityParentId) {
        this.communityParentId = communityParentId;
    }

    public String getToCommunityUserId() {
        return toCommunityUserId;
    }

    public void setToCommunityUserId(String toCommunityUserId) {
        this.toCommunityUserId = toCommunityUserId;
    }

    public String getToUserDisplayName() {
        return toUserDisplayName;
    }

    public void setToUserDisplayName(String toUserDisplayName) {
        this.toUserDisplayName = toUserDisplayName;
    }

    public String getFromCommunityUserId() {
        return fromCommunityUserId;
    }

    public void setFromCommunityUserId(String fromCommunityUserId) {
        this.fromCommunityUserId = fromCommunityUserId;
    }

    public String getFromUserDisplayName() {
        return fromUserDisplayName;
    }

    public void setFromUserDisplayName(String fromUserDisplayName) {
        this.fromUserDisplayName = fromUserDisplayName;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getMobileStreamUrl() {
        return mobileStreamUrl;
    }

    public void setMobileStreamUrl(String mobileStreamUrl) {
        this.mobileStreamUrl = mobileStreamUrl;
    }

    public String getPcStreamUrl() {
        return pcStreamUrl;
    }

    public void setPcStreamUrl(String pcStreamUrl) {
        this.pcStreamUrl = pcStreamUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public Date getCommunityCreateDate() {
        return communityCreateDate;
    }

    /**
     * Stores the given instance without copying it; null clears the date.
     */
    public void setCommunityCreateDate(Date communityCreateDate) {
        this.communityCreateDate = communityCreateDate;
    }

    /**
     * Returns the live map, not a copy, so putting or removing entries through it edits this
     * message's parameters.
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Keeps the caller's map itself, so later changes the caller makes to that map show up in this
     * message.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public long getRevision() {
        return revision;
    }

    /**
     * Any value is accepted, including one lower than the current revision; no ordering is
     * enforced here.
     */
    public void setRevision(long revision) {
        this.revision = revision;
    }
}
