/*
 * Answers a bridge message with positive set to false when the user cancels a dialog, after
 * marking the pending dialog as no longer showing.
 */
package ad.view;

import android.content.DialogInterface;

import app.core.PendingDialog;
import util.JsonUtils;

/**
 * Listener called on dialog cancel
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final PendingDialog dialog;
    public final AdMessage replyTarget;

    public DialogCancelListener(PendingDialog dialog, AdMessage replyTarget) {
        this.dialog = dialog;
        this.replyTarget = replyTarget;
    }

    @Override
    public final void onCancel(DialogInterface dlgInterface) {
        // Callback and showing flag are reset before the reply is sent, so the dialog state is
        // cleared even if sending fails.
        dialog.callback = null;
        dialog.isShowing = false;

        JsonMessage reply = new JsonMessage();
        JsonUtils.putBoolean(reply, "positive", false);
        replyTarget.reply(reply).send();
    }
}
