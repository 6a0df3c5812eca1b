// Stand-in for androidx.appcompat.app.AlertDialog.Builder under its shrunk name, for the code that
// writes the builder's params object (field d, a j.k) directly; create() hands those values on to
// the real builder. Also the image picker's "provider chosen" callback (ctor with a G1.b_2).
package G1;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class a_2 extends AlertDialog.Builder {
    public final j.k d;
    public b_2 picker;

    public a_2(Context context) {
        super(context);
        this.d = new j.k(getContext());
    }

    public a_2(b_2 picker) {
        this(picker.g);
        this.picker = picker;
    }

    public AlertDialog d() {
        return create();
    }

    public AlertDialog j() {
        return show();
    }

    public void p(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void n(CharSequence text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    public void m(CharSequence[] items, boolean[] checked, DialogInterface.OnMultiChoiceClickListener listener) {
        setMultiChoiceItems(items, checked, listener);
    }

    public void l(int messageId) {
        setMessage(messageId);
    }

    /**
     * Only the params fields copied below reach the dialog; any other field written into d is
     * dropped, whereas the AppCompat builder's create() applies all of its params.
     */
    @Override
    public AlertDialog create() {
        j.k p = this.d;
        if (p.d != null) setTitle(p.d);
        if (p.f != null) setMessage(p.f);
        if (p.i != null) setNegativeButton(p.i, p.j);
        if (p.k != null) setNeutralButton(p.k, p.l);
        setCancelable(p.m);
        if (p.n != null) setOnCancelListener(p.n);
        if (p.o != null) setOnDismissListener(p.o);
        if (p.q != null) setItems(p.q, p.s);
        if (p.t != null) setView(p.t);
        return super.create();
    }

    /** The picker's provider choice: null when the chooser was cancelled. */
    public void onResult(H1.a_2 provider) {
        if (provider == null) {
            return;
        }
        picker.b = provider;
        picker.a(1005);
    }
}
