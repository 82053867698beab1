/*
 * Feed item for a user's interaction with an app, reported as INTERACTION. It holds the same app
 * fields as the install item. The user, given as a User or a bare id, the numeric application id
 * and the timestamp are set at construction. The remaining app fields start null and are filled
 * through the ApplicationData setters.
 */
package jibe.common.data.model.activityfeed;

import jibe.common.data.datatype.ActivityFeedEventType;
import jibe.common.data.model.User;

public class InteractionActivityFeedItem extends AbstractActivityFeedItem implements ActivityFeedItem, ApplicationData
{
   private String appId;
   private String applicationAndroidPackageId;
   private String applicationIconUrl;
   private String applicationName;
   private String applicationDescription;
   private String applicationAndroidMarketUrl;
   /**
    * Primitive, so it is 0 unless a constructor or setApplicationId sets it.
    */
   private long applicationId;

   /**
    * Leaves the user and app strings null and applicationId, userId and timestamp 0.
    */
   private InteractionActivityFeedItem()
   {
   }

   public InteractionActivityFeedItem(User user, long applicationId, long timestamp)
   {
      // Goes through setUser so the user's id, msisdn and display name are copied as well.
      this.setUser(user);
      this.applicationId = applicationId;
      this.setTimestamp(timestamp);
   }

   public InteractionActivityFeedItem(final long userId, final long applicationId, final long timestamp)
   {
      // With only an id, the User reference, msisdn and display name remain null.
      this.setUserId(userId);
      this.applicationId = applicationId;
      this.setTimestamp(timestamp);
   }

   @Override
   public long getApplicationId()
   {
      return applicationId;
   }

   /**
    * Not part of ApplicationData, which exposes only the getter.
    */
   public void setApplicationId(long applicationId)
   {
      this.applicationId = applicationId;
   }

   @Override
   public ActivityFeedEventType getType()
   {
      return ActivityFeedEventType.INTERACTION;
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
      // Prints only applicationId and the base fields; the app name, icon, links and other strings
      // are left out.
      return "InteractionActivityFeedItem [" +
         ", applicationId=" + applicationId +
         super.toString()
         + "]";
   }
}
