/*
 * Reacts to a dialog button press according to an action code fixed when the listener is built.
 * The index of the pressed button is never consulted, so every button of a dialog that shares one
 * instance behaves alike. The only visible effect of any code is whether the dialog is dismissed.
 */
package app.thermostat;

import android.content.DialogInterface;

public final class DialogActionListener
        implements DialogInterface.OnClickListener {

    /**
     * Action code chosen by the creator and read only in onClick.
     */
    public final int action;

    /**
     * Creates a click listener for the given action code.
     */
    public DialogActionListener(final int dialogAction)
    {
        action = dialogAction;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // Only actions 3, 7, 16, 20, 23 and unlisted codes dismiss the dialog; the fall-throughs end in a return
        switch (action) {
            // Codes 0 to 2 leave the switch without dismissing, so the dialog stays open.
            case 0:
            case 1:
            case 2:
                break;
            case 3:
                dialog.dismiss();
                break;
            // Case 7 dismisses and then falls through into the return shared with 4 to 6. Cases
            // 16, 20 and 23 follow the same pattern with their own groups.
            case 7:
                dialog.dismiss();
            case 4:
            case 5:
            case 6:
                return;
            case 16:
                dialog.dismiss();
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return;
            case 20:
                dialog.dismiss();
            case 17:
            case 18:
            case 19:
                return;
            case 23:
                dialog.dismiss();
            case 21:
            case 22:
                return;
            // Negative codes and every code above 25 land here, dismiss, and fall into the return
            // of 24 and 25, which themselves leave the dialog open.
            default:
                dialog.dismiss();
            case 24:
            case 25:
                return;
        }
    }

    private void noOpA(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpB(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpC(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpD(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpE(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpF(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpG(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpH(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpI(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpJ(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpK(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpL(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpM(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpN(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpO(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpP(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpQ(DialogInterface dialogInterface, int which)
    {
    }

    private void noOpR(DialogInterface dialogInterface, int which)
    {
    }
    
    private void noOpS(DialogInterface dialogInterface, int which)
    {
    }
    
    private void noOpT(DialogInterface dialogInterface, int which)
    {
    }
    
    private void noOpU(DialogInterface dialogInterface, int which)
    {
    }
}
