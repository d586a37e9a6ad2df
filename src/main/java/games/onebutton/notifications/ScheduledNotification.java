/*
 * Holds one scheduled notification as an immutable value and converts it to and from a flat
 * JSONObject for storage. Decoding never fails on a missing field: strings default to empty, the
 * request id to -1 and the date to the current time.
 */
package games.onebutton.notifications;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledNotification {
    /**
     * Shared by every instance. The pattern has second precision, so the milliseconds of a date
     * are lost on a round trip, and it formats in the device's default time zone.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);

    private String groupName;
    public String getGroupName() { return groupName; }

    private String messageId;
    public String getMessageId() { return messageId; }

    private String title;
    public String getTitle() { return title; }

    private String message;
    public String getMessage() { return message; }

    private Date date;
    public Date getDate() { return date; }

    private String notificationId;
    public String getNotificationId() { return notificationId; }

    private int requestId;
    public int getRequestId() { return requestId; }

    ScheduledNotification(String groupName, String messageId, String title, String message, Date date, String notificationId, int requestId)
    {
        this.groupName = groupName;
        this.messageId = messageId;
        this.title = title;
        this.message = message;
        this.date = date;
        this.notificationId = notificationId;
        this.requestId = requestId;
    }

    /**
     * The field names here must match the ones decodeJson reads. A JSONException is only printed,
     * and the object comes back with whatever fields were put before it.
     */
    JSONObject encodeJson()
    {
        JSONObject json = new JSONObject();
        try {
            json.put("groupName", groupName);
            json.put("messageId", messageId);
            json.put("title", title);
            json.put("message", message);
            json.put("date", dateFormat.format(date));
            json.put("notificationId", notificationId);
            json.put("requestId", requestId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Each getter falls back to a default instead of throwing, so a partly written entry still
     * yields an object.
     */
    static ScheduledNotification decodeJson(JSONObject json)
    {
        String groupName = GetStringValue(json, "groupName");
        String messageId = GetStringValue(json, "messageId");
        String title = GetStringValue(json, "title");
        String message = GetStringValue(json, "message");
        Date date = GetDateValue(json, "date");
        String notificationId = GetStringValue(json, "notificationId");
        int requestId = GetIntValue(json, "requestId");
        return new ScheduledNotification(groupName, messageId, title, message, date, notificationId, requestId);
    }

    /**
     * A missing key or a null json gives the empty string.
     */
    private static String GetStringValue(JSONObject json, String name)
    {
        String result = "";
        if (json != null)
        {
            try
            {
                result = json.getString(name);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns -1 when the key is missing or can't be read as an int.
     */
    private static int GetIntValue(JSONObject json, String name)
    {
        int result = -1;
        if (json != null)
        {
            try
            {
                result = json.getInt(name);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * An empty string, which is also what a missing key gives, and an unparsable string both fall
     * back to the current time, so the result is never null.
     */
    private static Date GetDateValue(JSONObject json, String name)
    {
        Date date = null;
        try
        {
            String dateString = GetStringValue(json, name);
            if(!dateString.isEmpty())
                date = dateFormat.parse(dateString);
            else
                date = new Date(); // default value
        }
        catch(ParseException exc)
        {
            exc.printStackTrace();
            date = new Date();
        }
        return date;
    }
}
