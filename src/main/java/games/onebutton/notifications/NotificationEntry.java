/*
 * An immutable record: the constructor sets the group id, title and text once, and callers in the
 * package read the group id and text through package-private getters.
 */
package games.onebutton.notifications;

/**
 * One posted message in MCNotificationFactory's table of groups.
 */
class NotificationEntry {
    private int groupId;
    int getGroupId() { return groupId; }

    private String title;

    private String message;
    String getMessage() { return message; }

    NotificationEntry(int groupId, String title, String message)
    {
        this.groupId = groupId;
        this.title = title;
        this.message = message;
    }
}
