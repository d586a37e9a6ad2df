/*
 * Lets Unity schedule and cancel local notifications by setting AlarmManager alarms aimed at
 * AlarmReceiver and recording each one through ScheduledNotifications, whose saved list
 * AlarmReceiver reads again after reboot. onCreate must run first, since every other method uses
 * the stored context.
 */
package games.onebutton;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import games.onebutton.notifications.MCNotificationFactory;
import games.onebutton.notifications.NotificationGroups;
import games.onebutton.notifications.ScheduledNotification;
import games.onebutton.notifications.ScheduledNotifications;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public final class LNBindings
{
    private static Context mContext = null;

    public static void onCreate(final Context context)
    {
        mContext = context;
    }

    /**
     * Builds the alarm intent, arms it for now plus delayInSeconds, then saves the entry; if no
     * AlarmManager is available nothing is set or saved. The group is translated to a channel id
     * before it is stored and sent.
     */
    public static void scheduleLocalNotification(String notificationGroup, String messageId, String notificationTitle, String notificationText, int delayInSeconds)
    {
        String groupName = NotificationGroups.GetChannelId(notificationGroup);
        ScheduledNotifications scheduledNotifications = new ScheduledNotifications(mContext);
        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);

        if(am != null)
        {
            Intent intent = new Intent(mContext, AlarmReceiver.class);
            intent.putExtra("notification_group", groupName);
            intent.putExtra("notification_msg_id", messageId);
            intent.putExtra("notification_title", notificationTitle);
            intent.putExtra("notification_text", notificationText);

            // A fresh random id per call lets AlarmReceiver remove exactly this entry from the
            // saved list when it fires.
            final String id = UUID.randomUUID().toString();
            intent.putExtra("notification_unique_id", id);

            int requestId = scheduledNotifications.GetRequestId();
            intent.setAction(requestId + "");
            intent.putExtra("notification_request_id", requestId);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // For example a delay of 3600 puts the trigger 3,600,000 ms after the current time;
            // that same instant is saved for rescheduling after reboot.
            calendar.add(Calendar.SECOND, delayInSeconds);
            long triggerAtMillis = calendar.getTimeInMillis();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }
            else
            {
                am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }

            scheduledNotifications.AddNotification(groupName, messageId, notificationTitle, notificationText, calendar.getTime(), pendingIntent, id, requestId);
            scheduledNotifications.SaveData();
        }
    }

    /**
     * Cancels every saved alarm, empties and saves the schedule list, then has the factory clear
     * notifications.
     */
    public static void cancelAllLocalNotifications()
    {
        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        if(am != null)
        {
            ScheduledNotifications scheduledNotifications = new ScheduledNotifications(mContext);
            ArrayList<ScheduledNotification> notificationsList = scheduledNotifications.GetAll();

            for(ScheduledNotification notification : notificationsList)
            {
                int requestId = notification.getRequestId();
                Intent intent = new Intent(mContext, AlarmReceiver.class);

                // PendingIntent matching ignores extras, so the same component, action and request
                // code are enough to rebuild the PendingIntent made at scheduling time and cancel
                // its alarm.
                intent.setAction(requestId + "");
                intent.putExtra("notification_request_id", requestId);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                if(pendingIntent != null)
                {
                    am.cancel(pendingIntent);
                }
            }

            scheduledNotifications.Clear();
            scheduledNotifications.SaveData();
            MCNotificationFactory.clear(mContext);
        }
    }
}
