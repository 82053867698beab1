/*
 * Feed item marking that a user signed up, reported as SIGNUP; it adds no fields to the base user,
 * timestamp and parameter map.
 */
package jibe.common.data.model.activityfeed;

import jibe.common.data.datatype.ActivityFeedEventType;
import jibe.common.data.model.User;

public class SignupActivityFeedItem extends AbstractActivityFeedItem implements ActivityFeedItem
{
   private SignupActivityFeedItem()
   {
   }

   public SignupActivityFeedItem(User user, long timestamp)
   {
      // setUser copies id, msisdn and display name; the id-only constructor below leaves the
      // msisdn and name null.
      this.setUser(user);
      this.setTimestamp(timestamp);
   }

   public SignupActivityFeedItem(final long userId, final long timestamp)
   {
      this.setUserId(userId);
      this.setTimestamp(timestamp);
   }

   @Override
   public ActivityFeedEventType getType()
   {
      return ActivityFeedEventType.SIGNUP;
   }

   @Override
   public String toString()
   {
      return "SignupActivityFeedItem{" +
         super.toString()
         + "} ";
   }
}
