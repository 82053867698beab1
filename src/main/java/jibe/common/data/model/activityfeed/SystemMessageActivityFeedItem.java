/*
 * Feed entry tied to no user: it extends AbstractEntity directly and keeps its message and subject
 * as entries in paramMap under "message" and "subject". The accessors read and write that map, so
 * replacing it with setParamMap also replaces both values.
 */
package jibe.common.data.model.activityfeed;

import java.util.HashMap;
import java.util.Map;

import jibe.common.data.datatype.ActivityFeedEventType;
import jibe.common.data.model.AbstractEntity;

public class SystemMessageActivityFeedItem extends AbstractEntity implements ActivityFeedItem
{
   public static final String SYSTEM_FEED_MSG_KEY = "message";
   public static final String SYSTEM_FEED_SUBJECT_KEY = "subject";
   private long timestamp;
   private Map<String, String> paramMap = new HashMap<>();

   /**
    * Leaves the map empty, so getSystemMessage and getSubject return null until set.
    */
   public SystemMessageActivityFeedItem()
   {
   }

   public SystemMessageActivityFeedItem(String systemMessage, String subject, long timestamp)
   {
      // For example ("Maintenance", "Notice", 1000) yields paramMap {message=Maintenance,
      // subject=Notice} and timestamp 1000.
      setSystemMessage(systemMessage);
      setSubject(subject);
      setTimestamp(timestamp);
   }


   @Override
   public Long getTimestamp()
   {
      return timestamp;
   }

   @Override
   public void setTimestamp(Long timestamp)
   {
      this.timestamp = timestamp;
   }

   public Map<String, String> getParamMap()
   {
      return paramMap;
   }

   /**
    * A null map makes every message and subject accessor throw NullPointerException.
    */
   public void setParamMap(Map<String, String> paramMap)
   {
      this.paramMap = paramMap;
   }

   public void setSystemMessage(String systemMessage)
   {
      getParamMap().put(SYSTEM_FEED_MSG_KEY, systemMessage);
   }

   public String getSystemMessage()
   {
      return getParamMap().get(SYSTEM_FEED_MSG_KEY);
   }

   public String getSubject()
   {
      return getParamMap().get(SYSTEM_FEED_SUBJECT_KEY);
   }

   public void setSubject(String value)
   {
      getParamMap().put(SYSTEM_FEED_SUBJECT_KEY, value);
   }

   @Override
   public ActivityFeedEventType getType()
   {
      return ActivityFeedEventType.SYSTEM_MESSAGE;
   }

   @Override
   public String toString()
   {
      return "SystemMessageActivityFeedItem{" +
         "message='" + getSystemMessage() + '\'' + SYSTEM_FEED_SUBJECT_KEY + '=' + getSubject() + "} ";
   }
}
