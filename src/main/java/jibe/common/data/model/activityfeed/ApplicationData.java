/*
 * Read and write access to the app an item concerns: store identifiers, icon and market links,
 * name and description.
 */
package jibe.common.data.model.activityfeed;

public interface ApplicationData
{
   public String getAppId();

   public void setAppId(String appId);

   /**
    * The numeric id has no setter in this interface; implementations receive it through their
    * constructors.
    */
   public long getApplicationId();

   public String getApplicationAndroidPackageId();

   public void setApplicationAndroidPackageId(String applicationAndroidPackageId);

   public String getApplicationIconUrl();

   public void setApplicationIconUrl(String applicationIconUrl);

   public String getApplicationName();

   public void setApplicationName(String applicationName);

   public String getApplicationDescription();

   public void setApplicationDescription(String applicationDescription);

   public String getApplicationAndroidMarketUrl();

   public void setApplicationAndroidMarketUrl(String applicationAndroidMarketUrl);
}
