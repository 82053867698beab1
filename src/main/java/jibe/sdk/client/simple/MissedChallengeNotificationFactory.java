package jibe.sdk.client.simple;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import jibe.sdk.client.apptoapp.Config;

/**
 * A notification factory for missed challenges. This class processes the extras
 * that are included by Jibe for missed challenge notifications.
 * For precise PendingIntents, you can refer to {@link #createPendingArenaProfileIntent(Context, Bundle)}
 * and {@link #createPendingArenaFriendListIntent(Context)}.
 */
public class MissedChallengeNotificationFactory
{
    /**
     * Creates a missed challenge notification with no extra.
     * @param context The current context.
     * @return Returns a new missed challenge notification.
     */
    public static Notification create(Context context)
    {
        // Both create methods throw IllegalStateException through this call if Config is not
        // ready, before any notification is built.
        PendingIntent pendingIntent = createPendingArenaFriendListIntent(context);
        Notification notification = createMissedChallengeNotification(context);
        
        notification.setLatestEventInfo(context, "Jibe Arena", "You missed a challenge.", pendingIntent);
        
        return notification;
    }
    
    /**
     * Creates a missed challenge notification with details loaded from intent extras.
     * @param context The current context.
     * @param extras The extras from the missed challenge intent.
     * @return Returns a new missed challenge notification.
     */
    public static Notification create(Context context, Bundle extras)
    {
        // extras must not be null. A missing or empty display name falls back to the generic
        // message.
        String displayName = extras.getString("jibe.intent.extra.displayname");
        String message = "You missed a challenge.";
        
        if(!TextUtils.isEmpty(displayName))
        {
            message = String.format("You missed a challenge from %s", displayName);
        }
        
        PendingIntent pendingIntent = createPendingArenaFriendListIntent(context);
        Notification notification = createMissedChallengeNotification(context);
        
        notification.setLatestEventInfo(context, "Jibe Arena", message, pendingIntent);
        
        return notification;
    }
    
    /**
     * Creates a {@link PendingIntent} that views the Arena profile
     * of the remote user of the missed challenge.
     * @param context The current context.
     * @param extras The extras from the missed challenge intent.
     * @return Returns a new {@link PendingIntent}.
     * @throws IllegalArgumentException If the user ID is not included in the extras.
     */
    public static PendingIntent createPendingArenaProfileIntent(Context context,
            Bundle extras) throws IllegalArgumentException
    {
        // -1 marks a missing id, and any negative value is rejected.
        long jibeUserId = extras.getLong(
                "jibe.intent.extra.jibeUserId", -1);
        
        if(jibeUserId < 0)
        {
            throw new IllegalArgumentException("Unable to find Jibe user ID in extras!");
        }
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android.cursor.item/jibe.arena.profile");
        intent.putExtra("jibe.intent.extra.jibeUserId", jibeUserId);
        
        // Extras do not count when Android matches PendingIntents, so the user id is the request
        // code: each user gets a PendingIntent of their own, with their own extras.
        return PendingIntent.getActivity(context, (int) jibeUserId, intent, 0);
    }
    
    /**
     * Creates a {@link PendingIntent} that shows the Arena friend list.
     * @param context The current context.
     * @return Returns a new {@link PendingIntent}.
     * @throws IllegalStateException If the appId is not set in the configuration instance.
     */
    public static PendingIntent createPendingArenaFriendListIntent(Context context)
            throws IllegalStateException
    {
        Config config = Config.getInstance();
        if(!config.isReady())
        {
            throw new IllegalStateException("App ID has not been set. " +
            "Please make sure you set it using Config.getInstance before calling this method.");
        }
        Intent intent = new Intent("jibe.intent.action.arena.showFriends");
        intent.putExtra("jibe.intent.extra.appid", config.getApplicationId());
        return PendingIntent.getActivity(context, 0, intent, 0);
    }
    
    private static Notification createMissedChallengeNotification(Context context)
    {
        // The application's own icon is used for the notification.
        int iconId = context.getApplicationInfo().icon;
        long when = System.currentTimeMillis();
        
        Notification notification = new Notification(iconId, "Missed challenge!", when);
        // Auto-cancel removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        return notification;
    }
}
