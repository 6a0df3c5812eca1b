// Stand-in for Material's MaterialAlertDialogBuilder under a readable name: the code writes the
// builder's params object (field params, also read as target) directly, so create() hands those
// values on to the real AppCompat builder.
package material;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import compat.AlertParams;

public class AlertDialogBuilder extends AlertDialog.Builder {
    public final AlertParams params;
    public final AlertParams target;

    public AlertDialogBuilder(Context context) {
        super(context);
        this.params = new AlertParams(getContext());
        this.target = this.params;
    }

    @Override
    public AlertDialog create() {
        AlertParams p = this.params;
        if (p.customTitleView != null) setCustomTitle(p.customTitleView);
        if (p.title != null) setTitle(p.title);
        if (p.icon != null) setIcon(p.icon);
        if (p.message != null) setMessage(p.message);
        if (p.positiveButtonText != null) setPositiveButton(p.positiveButtonText, p.positiveButtonListener);
        if (p.negativeButtonText != null) setNegativeButton(p.negativeButtonText, p.negativeButtonListener);
        if (p.neutralButtonText != null) setNeutralButton(p.neutralButtonText, p.neutralButtonListener);
        if (p.isMultiChoice) {
            setMultiChoiceItems(p.items, p.checkedItems, p.onCheckboxClickListener);
        } else if (p.isSingleChoice) {
            if (p.adapter != null) {
                setSingleChoiceItems(p.adapter, p.checkedItem, p.onClickListener);
            } else {
                setSingleChoiceItems(p.items, p.checkedItem, p.onClickListener);
            }
        } else if (p.adapter != null) {
            setAdapter(p.adapter, p.onClickListener);
        } else if (p.items != null) {
            setItems(p.items, p.onClickListener);
        }
        if (p.view != null) setView(p.view);
        setCancelable(p.cancelable);
        if (p.onCancelListener != null) setOnCancelListener(p.onCancelListener);
        if (p.onDismissListener != null) setOnDismissListener(p.onDismissListener);
        if (p.onKeyListener != null) setOnKeyListener(p.onKeyListener);
        return super.create();
    }
}
