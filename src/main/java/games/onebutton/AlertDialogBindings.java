/*
 * Shows native alert dialogs on request from Unity and reports the outcome back through
 * UnitySendMessage to the "__dispatcher" object. Each dialog is built on the UI thread from the
 * activity Unity exposes; the multi-button form keeps a static handle to the open dialog so the
 * click handler can read the chosen button's label.
 */
package games.onebutton;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

public class AlertDialogBindings
{
    /**
     * The dialog last opened by open, read by onButtonClick to find the label of the pressed
     * button and cleared there.
     */
    protected static AlertDialog mAlertDialog = null;

    /**
     * buttonType is the which value DialogInterface passes, one of the AlertDialog.BUTTON_*
     * constants. If the dialog or that button is gone, an empty label is sent.
     */
    protected static void onButtonClick(int buttonType, int unityWasPaused)
    {
        String selectedText = "";
        if(mAlertDialog != null && mAlertDialog.getButton(buttonType) != null)
        {
            CharSequence textChar = mAlertDialog.getButton(buttonType).getText();
            if(textChar != null)
            {
                selectedText = textChar.toString();
            }
        }

        UnityPlayer.UnitySendMessage("__dispatcher", "dispatch", "alertButtonClicked|" + selectedText);
        mAlertDialog = null;
    }

    public static void open(final String title, final String message, final String positiveButton, final String[] otherButtons, final int nrOfOtherButtons, final int pauseUnity)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int item)
                    {
                        AlertDialogBindings.onButtonClick(item, pauseUnity);
                    }
                };

                DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        // Clicking an AlertDialog button also dismisses it, so Unity receives
                        // alertButtonClicked followed by alertPopupDismissed; back or outside
                        // dismissal sends only the latter.
                        UnityPlayer.UnitySendMessage("__dispatcher", "dispatch", "alertPopupDismissed");
                    }
                };

                Activity activity = UnityPlayer.currentActivity;
                activity.getResources();
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                if(alertDialog != null)
                {
                    mAlertDialog = alertDialog;
                    alertDialog.setTitle(title);
                    alertDialog.setMessage(message);
                    alertDialog.setOnDismissListener(dismissListener);

                    // Add positive button
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton, listener);

                    for(int i = 0; i < nrOfOtherButtons; ++i)
                    {
                        // Subtracting i steps from BUTTON_NEGATIVE (-2) to BUTTON_NEUTRAL (-3), so
                        // AlertDialog has room for two other buttons; nrOfOtherButtons must not
                        // exceed otherButtons.length either.
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE - i, otherButtons[i], listener);
                    }

                    alertDialog.show();

                    // Copy system settings to alert popup
                    Utils.CopySystemUIVisibility(alertDialog);
                }
            }
        });
    }

    /**
     * Plain one-button message with no report to Unity; it does not set mAlertDialog, and its
     * button simply dismisses the dialog.
     */
    public static void OpenSingleButtonAlertDialogMessage(final String title, final String message, final String buttonPositiveText)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                };

                DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {

                    }
                };

                AlertDialog alertDialog = new AlertDialog.Builder(UnityPlayer.currentActivity).create();

                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setOnDismissListener(dismissListener);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonPositiveText, listener);

                alertDialog.show();

                // Copy system settings to alert popup
                Utils.CopySystemUIVisibility(alertDialog);
            }
        });
    }
}
