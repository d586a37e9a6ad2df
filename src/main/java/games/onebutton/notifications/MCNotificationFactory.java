/*
 * Builds grouped notifications for the game and keeps, per group name, the messages posted so far
 * in a static in-memory table. CreateNotification first records the new message in that table,
 * then builds a notification whose inbox style lists every message of the group. It also attaches
 * a content intent that opens GolfBattleActivity with the given extras, and a delete intent that
 * broadcasts back to this receiver. When the user dismisses the notification, onReceive drops that
 * group from the table, so the next notification of the group starts a fresh list.
 * CreateNotificationChannels sets up one channel per group from NotificationGroups.
 */
package games.onebutton.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import games.onebutton.golfbattle.GolfBattleActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class MCNotificationFactory extends BroadcastReceiver {
    /**
     * Action of the broadcast sent when a notification is dismissed; onReceive acts only on
     * intents carrying this action.
     */
    private static final String DELETE_NOTIFICATION_ACTION = "velsavio.intent.action.DELETE_NOTIFICATION";

    /**
     * Cancels the shown notifications of every tracked group when a context is given, then empties
     * the table in either case, so a null context still resets the message lists.
     */
    public static void clear(Context context)
    {
        if (context != null) {
            DeleteNotificationsInTable(context);
        }
        mNotificationTable.clear();
    }

    /**
     * Cancels one notification id per group. That id equals the group's id from
     * NotificationGroups, and the list of ids keeps a group holding several entries from being
     * cancelled more than once.
     */
    private static void DeleteNotificationsInTable(Context context)
    {
        NotificationManager nmanager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Integer> groupIdsToDelete = new ArrayList<Integer>();
        Set<String> groups = mNotificationTable.keySet();
        for (String groupName : groups)
        {
            for (NotificationEntry notification : mNotificationTable.get(groupName))
            {
                if (notification == null)
                    continue;

                int groupId = notification.getGroupId();
                if(!groupIdsToDelete.contains(groupId))
                {
                    groupIdsToDelete.add(groupId);
                    if(nmanager != null)
                        nmanager.cancel(groupId);
                }
            }
        }
    }

    /**
     * The order matters: the message is added to the table before the builder is made, so the
     * inbox style built there already includes it. The group id is the request code for both
     * pending intents, so each group has one content intent and one delete intent, which later
     * calls update.
     */
    public static Notification CreateNotification(
            Context context,
            String groupName,
            String title,
            String message,
            String[] extraNames,
            String[] extraValues)
    {
        // Unknown group names get id 0, the same id as the reminders group.
        int groupId = NotificationGroups.GetId(groupName);

        AddNotification(groupName, groupId, title, message);
        NotificationCompat.Builder builder = CreateNotificationBuilder(context, groupName, title, message);

        PendingIntent pendingIntent = CreateContentIntent(context, groupId, extraNames, extraValues);
        builder.setContentIntent(pendingIntent);

        PendingIntent deleteIntent = CreateDeleteIntent(
                context,
                groupId,
                MCNotificationFactory.class,
                DELETE_NOTIFICATION_ACTION,
                new String[] { "group" },
                new String[] { groupName });
        builder.setDeleteIntent(deleteIntent);

        return builder.build();
    }

    /**
     * Icons are looked up by resource name at run time. The channel id comes from GetChannelId,
     * which maps unknown names to reminders, so the builder names one of the channels that
     * CreateNotificationChannels creates; setGroup uses the same id, so notifications of one
     * channel bundle together.
     */
    public static NotificationCompat.Builder CreateNotificationBuilder(Context context, String groupName, String title, String message)
    {
        int iconId = context.getResources().getIdentifier("notifications_icon", "drawable", context.getPackageName());
        int largeIconId = context.getResources().getIdentifier("game_icon", "drawable", context.getPackageName());
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), largeIconId);
        String channelId = NotificationGroups.GetChannelId(groupName);

        // The constructor's channel argument is the raw group name; setChannelId then replaces it
        // with the checked id.
        NotificationCompat.Builder builder =  new NotificationCompat.Builder(context, groupName)
                .setChannelId(channelId)
                .setSmallIcon(iconId)
                .setLargeIcon(largeIconBitmap)
                .setGroup(channelId)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentTitle(title)
                .setContentText(message);

        UpdateExistingGroup(builder, groupName, title);
        return builder;
    }

    /**
     * Acts only when the group already has entries: it adds one inbox line per stored message,
     * newest first, and sets the count. Because CreateNotification stores the current message
     * before this runs, a group with two earlier messages gets three lines, the new one on top,
     * and number 3.
     */
    private static void UpdateExistingGroup(NotificationCompat.Builder builder, String groupName, String title)
    {
        ArrayList<NotificationEntry> notificationsInCurrentGroup = getNotificationsOfGroup(groupName);
        if(!notificationsInCurrentGroup.isEmpty())
        {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            for (int index = notificationsInCurrentGroup.size() - 1; index >= 0; --index)
                inboxStyle.addLine(notificationsInCurrentGroup.get(index).getMessage());
            inboxStyle.setBigContentTitle(title);
            builder.setStyle(inboxStyle);
            builder.setNumber(notificationsInCurrentGroup.size());
        }
    }

    public static PendingIntent CreateContentIntent(
            Context context,
            int requestId,
            String[] extraNames,
            String[] extraValues)
    {
        // Activity to launch when the user clicks the notification
        Intent notificationIntent = new Intent(context, GolfBattleActivity.class);
        // Names and values pair by index, so both arrays must be non-null and of equal length;
        // otherwise the indexing throws.
        int length = Math.max(extraNames.length, extraValues.length);
        for (int index = 0; index < length; ++index)
            notificationIntent.putExtra(extraNames[index], extraValues[index]);
        // FLAG_UPDATE_CURRENT with the group id as request code makes a later notification of the
        // same group replace the extras of the earlier pending intent.
        return PendingIntent.getActivity(context, requestId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent CreateDeleteIntent(
            Context context,
            int requestId,
            Class<?> cls,
            String action,
            String[] extraNames,
            String[] extraValues)
    {
        Intent deleteIntent = new Intent(context, cls);
        if(action != null && !action.equals(""))
            deleteIntent.setAction(DELETE_NOTIFICATION_ACTION);

        // Null arrays skip the extras entirely; otherwise names and values pair by index, as in
        // the content intent.
        if(extraNames != null && extraValues != null)
        {
            int length = Math.max(extraNames.length, extraValues.length);
            for(int index = 0; index < length; ++index)
                deleteIntent.putExtra(extraNames[index], extraValues[index]);
        }
        // The group id is the request code, so each group keeps its own delete intent, and
        // FLAG_UPDATE_CURRENT gives it the extras of the latest call.
        return PendingIntent.getBroadcast(context, requestId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Creates one channel for each group name known to NotificationGroups.
     */
    public static void CreateNotificationChannels(Context context) {
        NotificationManager nmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        LinkedList<String> groupNames = NotificationGroups.GetGroupNames();

        for(String name : groupNames)
            CreateNotificationChannel(nmanager, name);
    }

    /**
     * The channel id is the group name itself, matching the ids GetChannelId hands to builders;
     * the channel name and importance come from NotificationGroups.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static void CreateNotificationChannel(
            NotificationManager mManager,
            String groupName) {
        String channelName = NotificationGroups.GetChannelName(groupName);
        int importance = NotificationGroups.GetNotificationImportance(groupName);
        NotificationChannel channel = new NotificationChannel(groupName, channelName, importance);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{100, 200, 300, 400});
        mManager.createNotificationChannel(channel);
    }

    // ***************************
    // Notifications table handling
    // ***************************
    static Hashtable<String, ArrayList<NotificationEntry>> mNotificationTable = new Hashtable<String, ArrayList<NotificationEntry>>();

    /**
     * Appends the entry to the group's list, creating the list for a new group; the put matters
     * only in that new case, since an existing list is changed in place.
     */
    private static void AddNotification(String groupName, int groupId, String title, String message)
    {
        ArrayList<NotificationEntry> notifications = null;
        if(!mNotificationTable.containsKey(groupName))
            notifications = new ArrayList<NotificationEntry>();
        else
            notifications = mNotificationTable.get(groupName);

        notifications.add(new NotificationEntry(groupId, title, message));
        mNotificationTable.put(groupName, notifications);
    }

    /**
     * Returns a new empty list for unknown groups rather than null, so UpdateExistingGroup can
     * test isEmpty directly; for known groups it returns the live list from the table.
     */
    private static ArrayList<NotificationEntry> getNotificationsOfGroup(String groupName)
    {
        if(!mNotificationTable.containsKey(groupName))
            return new ArrayList<NotificationEntry>();
        return mNotificationTable.get(groupName);
    }

    private static void removeGroup(String groupName)
    {
        if(mNotificationTable.containsKey(groupName))
            mNotificationTable.remove(groupName);
    }

    /**
     * Runs when the user dismisses a notification whose delete intent was built by
     * CreateNotification. The group extra names the table entry to forget, so that group's inbox
     * starts over with its next notification.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction() == null)
            return;

        if(intent.getAction().equals(DELETE_NOTIFICATION_ACTION))
        {
            String group = intent.getStringExtra("group");
            if(group != null && !group.isEmpty())
                removeGroup(group);
        }
    }
}
