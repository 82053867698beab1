/*
 * Feed item recording a missed game challenge within an app, reported as MISSED_GAME_CHALLENGE.
 * Besides the item's own user it carries another user's id in friendId. The friend id and numeric
 * application id are set only by the constructors, since neither has a setter. The descriptive app
 * fields start null and are filled through the ApplicationData setters.
 */
package jibe.common.data.model.activityfeed;

import jibe.common.data.datatype.ActivityFeedEventType;
import jibe.common.data.model.User;

public class MissedGameChallengeActivityFeedItem extends AbstractActivityFeedItem implements ActivityFeedItem,
   ApplicationData
{
   private String appId;
   private String applicationAndroidPackageId;
   private String applicationIconUrl;
   private String applicationName;
   private String applicationDescription;
   private String applicationAndroidMarketUrl;
   /**
    * Kept as a bare long; no User object or display data is held for it.
    */
   private long friendId;
   /**
    * No setter, unlike the install and interaction items, so it keeps its constructor value for
    * the life of the object.
    */
   private long applicationId;

   /**
    * Leaves friendId, applicationId, userId and timestamp 0 and every string null.
    */
   private MissedGameChallengeActivityFeedItem()
   {
   }

   public MissedGameChallengeActivityFeedItem(User user, long friendId, long applicationId, long timestamp)
   {
      // setUser also copies the user's id, msisdn and display name into the base fields.
      this.setUser(user);
      this.friendId = friendId;
      this.applicationId = applicationId;
      this.setTimestamp(timestamp);
   }

   public MissedGameChallengeActivityFeedItem(final long userId, final long friendId, final long applicationId, final long timestamp)
   {
      // Only the id is stored; getUser, msisdn and display name stay null until set.
      this.setUserId(userId);
      this.friendId = friendId;
      this.applicationId = applicationId;
      this.setTimestamp(timestamp);
   }

   public long getFriendId()
   {
      return friendId;
   }

   @Override
   public String getAppId()
   {
      return appId;
   }

   @Override
   public void setAppId(String appId)
   {
      this.appId = appId;
   }

   @Override
   public long getApplicationId()
   {
      return applicationId;
   }

   @Override
   public ActivityFeedEventType getType()
   {
      return ActivityFeedEventType.MISSED_GAME_CHALLENGE;
   }

   @Override
   public String getApplicationAndroidPackageId()
   {
      return applicationAndroidPackageId;
   }

   @Override
   public void setApplicationAndroidPackageId(String applicationAndroidPackageId)
   {
      this.applicationAndroidPackageId = applicationAndroidPackageId;
   }

   @Override
   public String getApplicationIconUrl()
   {
      return applicationIconUrl;
   }

   @Override
   public void setApplicationIconUrl(String applicationIconUrl)
   {
      this.applicationIconUrl = applicationIconUrl;
   }

   @Override
   public String getApplicationName()
   {
      return applicationName;
   }

   @Override
   public void setApplicationName(String applicationName)
   {
      this.applicationName = applicationName;
   }

   @Override
   public String getApplicationDescription()
   {
      return applicationDescription;
   }

   @Override
   public void setApplicationDescription(String applicationDescription)
   {
      this.applicationDescription = applicationDescription;
   }

   @Override
   public String getApplicationAndroidMarketUrl()
   {
      return applicationAndroidMarketUrl;
   }

   @Override
   public void setApplicationAndroidMarketUrl(String applicationAndroidMarketUrl)
   {
      this.applicationAndroidMarketUrl = applicationAndroidMarketUrl;
   }

   @Override
   public String toString()
   {
      // Prints friendId and the string app fields but not applicationId, then the base fields.
      return "MissedGameChallengeActivityFeedItem{" +
         ", friendId=" + friendId +
         ", appId='" + appId + '\'' +
         ", applicationAndroidPackageId='" + applicationAndroidPackageId + '\'' +
         ", applicationIconUrl='" + applicationIconUrl + '\'' +
         ", applicationName='" + applicationName + '\'' +
         ", applicationDescription='" + applicationDescription + '\'' +
         ", applicationAndroidMarketUrl='" + applicationAndroidMarketUrl + '\'' +
         super.toString() + "} ";
   }
}
