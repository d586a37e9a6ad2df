/*
 * Names shared between the registration broadcasts and GolfBattleActivity's receiver: the two
 * local broadcast actions and the preference key it reads.
 */
package games.onebutton.golfbattle;

public class QuickstartPreferences
{
	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	public static final String REGISTRATION_COMPLETE = "registrationComplete";
	public static final String REGISTRATION_ERROR = "RegistrationError";
}
