/*
 * Common view of a feed entry: when it happened, its event kind and its entity id.
 */
package jibe.common.data.model.activityfeed;

import jibe.common.data.datatype.ActivityFeedEventType;

public interface ActivityFeedItem
{
   public Long getTimestamp();

   public void setTimestamp(Long timestamp);

   public ActivityFeedEventType getType();

   public Long getId();
}
