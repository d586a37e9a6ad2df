/*
 * Receives alarm broadcasts and turns them into shown notifications, and after a device reboot
 * re-arms the alarms that the saved schedule list still holds. Scheduled entries are stored
 * through ScheduledNotifications, which both paths load, edit and write back with SaveData. The
 * intent extras used here match the keys LNBindings puts on its alarm intents, so an alarm set by
 * either class is read the same way when it fires.
 */
package games.onebutton;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import games.onebutton.notifications.MCNotificationFactory;
import games.onebutton.notifications.NotificationGroups;
import games.onebutton.notifications.ScheduledNotification;
import games.onebutton.notifications.ScheduledNotifications;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent != null)
        {
            String action = intent.getAction();
            // Android drops registered alarms on reboot, so the boot broadcast is the cue to set
            // them again from the saved list; every other intent is taken to be a fired alarm.
            if(action != null && action.equals(Intent.ACTION_BOOT_COMPLETED))
            {
                this.TriggerLostNotifications(context);
            }
            else
            {
                this.TriggerNotification(context, intent);
            }
        }
    }

    private void TriggerLostNotifications(Context context)
    {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if(am != null)
        {
            ScheduledNotifications scheduledNotifications = new ScheduledNotifications(context);
            ArrayList<ScheduledNotification> notificationsList = scheduledNotifications.GetAll();
            ArrayList<String> elapsedNotifications = new ArrayList<>();

            for(ScheduledNotification notification : notificationsList)
            {
                long triggerAtMillis = notification.getDate().getTime();
                String id = notification.getNotificationId();
                // Time left until the trigger, in whole seconds; for example a trigger 90,500 ms
                // ahead gives 90, and one 1,500 ms past gives -1.
                int triggerSecondsDifference = (int) ((notification.getDate().getTime() - System.currentTimeMillis()) / 1000); // in seconds

                // A negative value means the trigger time passed while the device was off, so that
                // entry is dropped rather than shown late.
                if(triggerSecondsDifference < 0)
                {
                    // notification elapsed, do nothing and flag notification for removing
                    elapsedNotifications.add(id);
                }
                else
                {
                    // The extras mirror those set in LNBindings.scheduleLocalNotification, so the
                    // rebuilt alarm carries the same data TriggerNotification reads.
                    Intent intent = new Intent(context, AlarmReceiver.class);
                    intent.putExtra("notification_group", notification.getGroupName());
                    intent.putExtra("notification_msg_id", notification.getMessageId());
                    intent.putExtra("notification_title", notification.getTitle());
                    intent.putExtra("notification_text", notification.getMessage());
                    intent.putExtra("notification_unique_id", id);

                    int requestId = notification.getRequestId();
                    intent.putExtra("notification_request_id", requestId);
                    // Using the request id as both the action and the PendingIntent request code
                    // keeps each alarm's PendingIntent distinct, and lets
                    // cancelAllLocalNotifications rebuild a matching one to cancel.
                    intent.setAction(requestId + "");

                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // reschedule notification at its original time
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    {
                        // From KitKat on, AlarmManager.set may be batched and delivered late, so
                        // setExact is used to keep the original time.
                        am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                    }
                    else
                    {
                        am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                    }
                }
            }

            // remove all notifications that has elapsed
            for(String id : elapsedNotifications)
            {
                scheduledNotifications.Remove(id);
            }

            // save changes to disk
            scheduledNotifications.SaveData();
        }
    }

    /**
     * Handles a fired alarm: drops its entry from the saved schedule, then builds and posts the
     * notification. Without extras or a group name nothing happens and the saved entry is left in
     * place.
     */
    private void TriggerNotification(Context context, Intent intent)
    {
        final Bundle bundle = intent.getExtras();

        if(bundle != null)
        {
            String groupName = bundle.getString("notification_group");
            String messageId = bundle.getString("notification_msg_id");
            String notificationTitle = bundle.getString("notification_title");
            String notificationText = bundle.getString("notification_text");
            String id = bundle.getString("notification_unique_id");

            if(groupName != null)
            {
                // remove notification from saved schedules
                ScheduledNotifications scheduledNotifications = new ScheduledNotifications(context);
                scheduledNotifications.Remove(id);
                scheduledNotifications.SaveData();

                NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id comes from the group name rather than the alarm's request
                // id; notify with an id that is already showing replaces that notification.
                int requestId = NotificationGroups.GetId(groupName);

                Notification notification = MCNotificationFactory.CreateNotification(
                        context,
                        groupName,
                        notificationTitle,
                        notificationText,
                        new String[]{"notification_group", "notification_msg_id"},
                        new String[]{groupName, messageId}
                );

                if(mNotificationManager != null)
                {
                    mNotificationManager.notify(requestId, notification);
                }
            }
        }
    }
}
