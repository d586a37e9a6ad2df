/*
 * Maps the fixed set of notification group names to numeric ids, channel names and channel
 * importance, with the reminders group as the fallback for any unknown name.
 */
package games.onebutton.notifications;

import android.app.NotificationManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.HashMap;
import java.util.LinkedList;

public final class NotificationGroups
{
    public static final String REMINDERS = "reminders";
    public static final String SPECIAL_OFFERS = "special_offers";
    public static final String FRIENDS_UPDATES = "friends_updates";
    public static final String GIFTS_REWARDS = "gifts_rewards";

    /**
     * The value is the group id that MCNotificationFactory cancels notifications by and uses as
     * pending-intent request code.
     */
    private static final HashMap<String, Integer> groups;
    static
    {
        groups = new HashMap<String, Integer>();
        groups.put(REMINDERS, 0);
        groups.put(SPECIAL_OFFERS, 1);
        groups.put(FRIENDS_UPDATES, 2);
        groups.put(GIFTS_REWARDS, 3);
    }

    /**
     * The order follows the HashMap's iteration, not the order of the constants; callers get a
     * fresh copy they may change.
     */
    public static LinkedList<String> GetGroupNames()
    {
        LinkedList<String> result = new LinkedList<String>();
        result.addAll(groups.keySet());
        return result;
    }


    public static int GetId(String groupName)
    {
        return groups.containsKey(groupName) ? groups.get(groupName) : 0;
    }

    /**
     * Returns the name itself when it is a known group and otherwise the reminders channel, so
     * every id handed out belongs to a created channel.
     */
    public static String GetChannelId(String channelId)
    {
        return groups.containsKey(channelId) ?  channelId : REMINDERS;
    }

    /**
     * Unknown names fall through to the reminders label; a null name throws NullPointerException
     * at the switch, as for any String switch.
     */
    public static String GetChannelName(String channelId)
    {
        switch(channelId)
        {
            case REMINDERS: return "Reminders";
            case SPECIAL_OFFERS: return "Special offers";
            case FRIENDS_UPDATES: return "Friends updates";
            case GIFTS_REWARDS: return "Gifts and Rewards";
        }
        return "Reminders";
    }

    /**
     * Friends updates and gifts get the highest importance, special offers high, and reminders and
     * unknown names the default.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static int GetNotificationImportance(String channelId)
    {
        switch(channelId)
        {
            case REMINDERS: return NotificationManager.IMPORTANCE_DEFAULT;
            case SPECIAL_OFFERS: return NotificationManager.IMPORTANCE_HIGH;
            case FRIENDS_UPDATES: return NotificationManager.IMPORTANCE_MAX;
            case GIFTS_REWARDS: return NotificationManager.IMPORTANCE_MAX;
        }
        return NotificationManager.IMPORTANCE_DEFAULT;
    }
}
