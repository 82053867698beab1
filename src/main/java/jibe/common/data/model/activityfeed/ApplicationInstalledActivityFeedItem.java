/*
 * Feed item recording that a user installed an app, reported as INSTALLED_APP. A constructor takes
 * the user, as a User or a bare id, plus the numeric application id and the timestamp. The
 * descriptive app fields (store id, package, icon, name, description, market link) start null and
 * are filled afterwards through the ApplicationData setters.
 */
package jibe.common.data.model.activityfeed;

import jibe.common.data.datatype.ActivityFeedEventType;
import jibe.common.data.model.User;

public class ApplicationInstalledActivityFeedItem extends AbstractActivityFeedItem implements ActivityFeedItem,
   ApplicationData
{
   private String appId;
   private String applicationAndroidPackageId;
   private String applicationIconUrl;
   private String applicationName;
   private String applicationDescription;
   private String applicationAndroidMarketUrl;
   /**
    * Set by either public constructor or setApplicationId; as a primitive it is 0 otherwise.
    */
   private long applicationId;

   /**
    * Leaves every field at its default: user and strings null, ids and timestamp 0, paramMap
    * empty.
    */
   private ApplicationInstalledActivityFeedItem()
   {
   }

   public ApplicationInstalledActivityFeedItem(User user, long applicationId, long timestamp)
   {
      // setUser copies the id, msisdn and display name, so getUserId works without a separate
      // setUserId call.
      setUser(user);
      this.applicationId = applicationId;
      this.setTimestamp(timestamp);
   }

   public ApplicationInstalledActivityFeedItem(final long userId, final long applicationId, final long timestamp)
   {
      // Only the id is known here; getUser, getMsisdn and getDisplayName stay null until set.
      this.setUserId(userId);
      this.applicationId = applicationId;
      this.setTimestamp(timestamp);
   }

   @Override
   public long getApplicationId()
   {
      return applicationId;
   }

   public void setApplicationId(long applicationId)
   {
      this.applicationId = applicationId;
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
   public ActivityFeedEventType getType()
   {
      // Each activity item class returns its own constant, so the concrete subtype can be told
      // from getType alone.
      return ActivityFeedEventType.INSTALLED_APP;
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
      // Lists every app field, then appends the base fields from AbstractActivityFeedItem.toString
      // before the closing brace.
      return "ApplicationInstalledActivityFeedItem{" +
         ", applicationId='" + applicationId + '\'' +
         ", appId='" + appId + '\'' +
         ", applicationAndroidPackageId='" + applicationAndroidPackageId + '\'' +
         ", applicationIconUrl='" + applicationIconUrl + '\'' +
         ", applicationName='" + applicationName + '\'' +
         ", applicationDescription='" + applicationDescription + '\'' +
         ", applicationAndroidMarketUrl='" + applicationAndroidMarketUrl + '\'' +
         super.toString() + "} ";
   }
}
