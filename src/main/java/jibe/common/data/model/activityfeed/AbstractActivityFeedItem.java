/*
 * Base for feed items about one user: it holds the event timestamp, a free-form string parameter
 * map, and a copy of the user's id, msisdn and display name. Subclass constructors fill the user
 * part either from a User, through setUser, or from a bare id, through setUserId, and each
 * concrete subclass fixes its kind by returning a constant from getType.
 */
package jibe.common.data.model.activityfeed;

import java.util.HashMap;
import java.util.Map;

import jibe.common.data.datatype.ActivityFeedEventType;
import jibe.common.data.model.AbstractEntity;
import jibe.common.data.model.User;

public abstract class AbstractActivityFeedItem extends AbstractEntity implements UserData
{
   /**
    * Primitive, so it reads 0 until a constructor or setTimestamp sets it.
    */
   private long timestamp;
   private User user;
   private String msisdn;
   private String displayName;
   private long userId;
   /**
    * Starts empty; getParamMap hands out this live map, so a caller's puts change the item itself.
    */
   private Map<String, String> paramMap = new HashMap<String, String>();

   public Long getTimestamp()
   {
      return timestamp;
   }

   /**
    * Unboxes into the primitive field, so a null argument throws NullPointerException.
    */
   public void setTimestamp(Long timestamp)
   {
      this.timestamp = timestamp;
   }

   public Map<String, String> getParamMap()
   {
      return paramMap;
   }

   public void setParamMap(Map<String, String> paramMap)
   {
      this.paramMap = paramMap;
   }

   public User getUser()
   {
      return user;
   }

   // Copies the user's display name, msisdn and id into this item
   protected void setUser(User user)
   {
      this.user = user;
      // A null user clears the reference but leaves the previously copied id, msisdn and name as
      // they were.
      if (user != null)
      {
         setDisplayName(user.getDisplayName());
         setMsisdn(user.getMsisdn());
         setUserId(user.getUserId());
      }
   }

   @Override
   public long getUserId()
   {
      return userId;
   }

   protected void setUserId(long userId)
   {
      this.userId = userId;
   }

   @Override
   public String getMsisdn()
   {
      return msisdn;
   }

   @Override
   public void setMsisdn(String msisdn)
   {
      this.msisdn = msisdn;
   }

   @Override
   public String getDisplayName()
   {
      return displayName;
   }

   @Override
   public void setDisplayName(String displayName)
   {
      this.displayName = displayName;
   }

   @Override
   public String toString()
   {
      return "  timestamp=" + timestamp + ", id=" + getId() + ", user=" + getUser() + ", userId=" + getUserId()
         + ", displayName=" + getDisplayName() + ", msisdn=" + getMsisdn() + " ";
   }

   public abstract ActivityFeedEventType getType();
}
