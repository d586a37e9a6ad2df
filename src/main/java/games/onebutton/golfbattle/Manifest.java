/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package games.onebutton.golfbattle;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "games.onebutton.golfbattle.permission.C2D_MESSAGE";
    }
}
