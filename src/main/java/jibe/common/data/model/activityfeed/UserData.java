/*
 * Identity fields of a feed item's user; the id has no setter here.
 */
package jibe.common.data.model.activityfeed;

public interface UserData
{
   public long getUserId();

   public String getMsisdn();

   public void setMsisdn(String msisdn);

   public String getDisplayName();

   public void setDisplayName(String displayName);
}
