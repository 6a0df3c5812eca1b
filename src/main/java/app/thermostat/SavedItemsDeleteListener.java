/*
 * Deletes the entries ticked in checkedItems, pairing each index with the same index in names.
 * names therefore needs at least as many entries as checkedItems. Mode 0 deletes local files in
 * the app's files directory, named by joining the entry with ".schedules". Any other mode queues a
 * Firestore delete for each named document under the signed-in user. One summary message is shown
 * at the end.
 */
package app.thermostat;

import android.content.DialogInterface;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.pridalix.ecobeewrap.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SavedItemsDeleteListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final boolean[] checkedItems;
    public final ArrayList names;
    public final int mode;

    public SavedItemsDeleteListener(MainActivity activity, boolean[] checkedItems, ArrayList names, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.checkedItems = checkedItems;
        this.names = names;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                boolean deleted = false;
                for (int i3 = 0; i3 < checkedItems.length; i3++) {
                    if (checkedItems[i3]) {
                        // deleted is overwritten on each ticked item, so only the last ticked file
                        // decides the message. For example, if a is deleted and then b fails, no
                        // message is shown.
                        deleted = new File(activity.getFilesDir(), text.StringJoiner.join(new StringBuilder(), (String) names.get(i3), ".schedules")).delete();
                    }
                }
                if (deleted) {
                    activity.showMessage("Chosen saved schedules deleted");
                }
                return;
            default:
                boolean queued = false;
                for (int i2 = 0; i2 < checkedItems.length; i2++) {
                    if (checkedItems[i2]) {
                        MainActivity mainActivity = activity;
                        String name = (String) names.get(i2);
                        mainActivity.getClass();
                        H3.r_2 user = FirebaseAuth.getInstance().f;
                        if (user == null) {
                            // With no user, this message repeats once per ticked item and queued
                            // stays false.
                            mainActivity.showMessage("No saved reports!");
                        } else {
                            h4.g_2 document = FirebaseFirestore.b().a().c(((I3.e_2) user).c.b).a().c(name);
                            // Queue a delete mutation for the saved report document
                            List list = Collections.singletonList(new n4.e_2(document.a_5, n4.m_2.c));
                            g1.s_2 client = document.b.i;
                            Task task;
                            // Both calls run under client's lock, so no other code synchronized on
                            // the same client can run between them.
                            synchronized (client) {
                                client.i();
                                task = ((j4.l_2) client.d).c(list);
                            }
                            task.continueWith(async.CallbackExecutors.DEFAULT, com.google.firebase.firestore.util.Util.voidErrorTransformer()).addOnFailureListener(new common.ProductDetailsParamsBuilder(28, mainActivity, name));
                            // queued is set as soon as the delete is handed off, before it
                            // completes. The success message can therefore appear for a delete
                            // that later fails and reaches the failure listener built with code
                            // 28.
                            queued = true;
                        }
                    }
                }
                if (queued) {
                    activity.showMessage("Chosen saved reports deleted");
                }
                return;
        }
    }
}
