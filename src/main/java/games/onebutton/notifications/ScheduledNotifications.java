/*
 * Keeps the scheduled notifications in a map keyed by notification id, together with a counter for
 * pending-intent request ids, and persists both in one private SharedPreferences file. The
 * constructor loads the stored state. Changes made through Clear, Remove, AddNotification and
 * GetRequestId stay in memory until SaveData writes them. SaveData stores the map as one JSON
 * object, with each key a notification id mapped to that entry's own JSON.
 */
package games.onebutton.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScheduledNotifications {
    private static final String PREFS_NAME = "SCHEDULED_NOTIFICATIONS";

    private static final String PREFS_JSON_KEY = "SCHEDULED_NOTIFICATIONS_JSON";
    private static final String PREFS_REQ_ID_KEY = "REQ_ID";

    private HashMap<String, ScheduledNotification> notificationsById = new HashMap<String, ScheduledNotification>();
    /**
     * Last request id handed out; GetRequestId increments it first, so after Clear the next id is
     * 1.
     */
    private int requestId = 0;
    private Context context = null;

    public ScheduledNotifications(Context context)
    {
        this.context = context;
        LoadData();
    }

    public void Clear()
    {
        notificationsById.clear();
        requestId = 0;
    }

    public void Remove(String notificationId)
    {
        if (notificationsById.containsKey(notificationId))
            notificationsById.remove(notificationId);
    }

    /**
     * Pre-increment: a counter at 4 returns 5 and keeps 5. The new value is written to storage
     * only by SaveData.
     */
    public int GetRequestId()
    {
        return ++requestId;
    }

    public ArrayList<ScheduledNotification> GetAll()
    {
        return new ArrayList<ScheduledNotification>(notificationsById.values());
    }

    /**
     * A notification id that is already present is ignored, so the first entry wins. The requestId
     * argument is stored as given and does not change the counter.
     */
    public void AddNotification(
            String groupName,
            String messageId,
            String title,
            String message,
            Date pushDate,
            PendingIntent pendingIntent,
            String notificationId,
            int requestId)
    {
        if(!notificationsById.containsKey(notificationId))
        {
            ScheduledNotification scheduledNotification = new ScheduledNotification(
                    groupName,
                    messageId,
                    title,
                    message,
                    pushDate,
                    notificationId,
                    requestId);

            notificationsById.put(notificationId, scheduledNotification);
        }
    }

    /**
     * Writes the map and the counter with apply, which commits asynchronously; nothing is saved
     * until this is called.
     */
    public void SaveData()
    {
        SaveMap();
        SaveRequestId();
    }

    private void LoadData()
    {
        LoadMap();
        LoadRequestId();
    }

    /**
     * With no context, nothing is written. If building the JSON fails, the empty string is stored,
     * and LoadMap reads that back as an empty map.
     */
    private void SaveMap()
    {
        if(context != null) {
            String jsonString = "";
            try {
                JSONObject json = new JSONObject();
                Set<String> keys = notificationsById.keySet();
                for(String key : keys)
                    json.put(key, notificationsById.get(key).encodeJson());
                jsonString = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SaveJsonToSharedPrefs(jsonString);
        }
    }

    /**
     * Replaces the map even when storage is empty. A JSONException partway through stops the loop,
     * keeping only the entries read before it.
     */
    private void LoadMap() {
        if(context != null) {
            notificationsById = new HashMap<String, ScheduledNotification>();
            try {
                String jsonString = LoadJsonFromSharedPrefs();
                if (jsonString != null && !jsonString.isEmpty()) {
                    JSONObject json = new JSONObject(jsonString);
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        ScheduledNotification scheduledNotification = ScheduledNotification.decodeJson(json.getJSONObject(key));
                        notificationsById.put(key, scheduledNotification);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Defaults to 0 when nothing was saved, the same value Clear sets.
     */
    private void LoadRequestId() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        requestId = sp.getInt(PREFS_REQ_ID_KEY, 0);
    }

    private String LoadJsonFromSharedPrefs() {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(PREFS_JSON_KEY, "");
    }

    private void SaveJsonToSharedPrefs(String jsonString) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFS_JSON_KEY, jsonString);
        editor.apply();
    }

    private void SaveRequestId()
    {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(PREFS_REQ_ID_KEY, requestId);
        editor.apply();
    }
}
