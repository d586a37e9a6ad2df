/*
 * Holds details of the last challenge or friend-online notification, written by
 * MCGcmListenerService and read or invalidated through Utils. Each setter clears the fields first
 * and then sets the availability flag.
 */
package games.onebutton.golfbattle;

public class RemoteNotificationData
{
    public String RecipientId;
    public String RecipientName;
    public String RoomId;

    public Type CurrentType;

    public enum Type
    {
        FriendOnline,
        Challenge
    }

    public boolean DataIsAvailable;

    public RemoteNotificationData()
    {
        Clear();
    }

    /**
     * Resets the flag and the strings to "", but leaves CurrentType as it was.
     */
    private void Clear()
    {
        DataIsAvailable = false;
        RecipientId = "";
        RecipientName = "";
        RoomId = "";
    }

    /**
     * Because Clear runs first, a friend-online message after a challenge leaves RecipientName and
     * RoomId as "" instead of the old values.
     */
    public void SetUpFriendOnline(String _recipientId)
    {
        Clear();

        DataIsAvailable = true;
        CurrentType = Type.FriendOnline;
        RecipientId = _recipientId;
    }

    public void SetUpChallenge(String _recipientId, String _recipientName, String _roomId)
    {
        Clear();

        DataIsAvailable = true;
        CurrentType = Type.Challenge;
        RecipientId = _recipientId;
        RecipientName = _recipientName;
        RoomId = _roomId;
    }

    public void Invalidate()
    {
        Clear();
    }
}
