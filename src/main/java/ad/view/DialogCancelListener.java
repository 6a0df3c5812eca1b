package ad.view;

import android.content.DialogInterface;

import app.core.PendingDialog;
import jsonutil.JsonUtils;

/**
 * Listener called on dialog cancel
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final PendingDialog dialog;
    public final BridgeMessage replyTarget;

    public DialogCancelListener(PendingDialog dialog, BridgeMessage replyTarget) {
        this.dialog = dialog;
        this.replyTarget = replyTarget;
    }

    @Override
    public final void onCancel(DialogInterface dlgInterface) {
        dialog.callback = null;
        dialog.isShowing = false;

        MessageParams reply = new MessageParams();
        JsonUtils.putBoolean(reply, "positive", false);
        replyTarget.reply(reply).send();
    }
}
