/*
 * Dispatches a finished Play services Task according to kind. For kind 22, second is removed from
 * the binder's pending set under the binder's lock. Every other kind treats first as a
 * ScheduledReportsWorker and, when the task succeeded, starts a sync whose follow-up is a
 * ReportChartTask. first and second are untyped, so each caller must pass the types its branch
 * casts to. rows and columns are separate from the listener role and are filled by callers.
 */
package callbacks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.ScheduledReportsWorker;

import java.util.ArrayList;

import ad.view.TableColumn;
import app.thermostat.EcobeeSyncTask;
import app.thermostat.ReportChartTask;
import crash.ErrorLogger;
import service.ServiceBinder;

/**
 * Completion listener picked by kind, which also serves as a table of rows.
 * Kind 22 drops a finished review request from its binder's pending tasks. Kind 27 starts the
 * scheduled reports once the signed-in user's document has been read: the login sync and each
 * location's load come first, as for the widgets, and the last load starts the reports.
 * As a table, rows holds one ContentValues per row and columns their TableColumns.
 */
public final class RowTable implements OnCompleteListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public final ArrayList rows = new ArrayList();
    public final ArrayList columns = new ArrayList();

    public RowTable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public RowTable(int kind, Object first, Object second, boolean unused) {
        this(kind, first, second);
    }

    /**
     * index must lie within columns, or ArrayList throws IndexOutOfBoundsException.
     */
    public final String columnName(int index) {
        return ((TableColumn) columns.get(index)).name;
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 22: {
                ServiceBinder binder = (ServiceBinder) first;
                // Locking binder.lock keeps this removal from overlapping other code that changes
                // pendingTasks under the same lock.
                synchronized (binder.lock) {
                    // second must be the same source object that was added, because remove matches
                    // it with equals.
                    binder.pendingTasks.remove((TaskCompletionSource) second);
                }
                return;
            }
            default: {
                ScheduledReportsWorker worker = (ScheduledReportsWorker) first;
                // The user document only tells that the user is known; the reports are drawn for
                // every location, loaded first since this process may not have loaded them.
                if (!task.isSuccessful()) {
                    ErrorLogger.getInstance().log(task.getException());
                    // The failure also goes into the action history, because writeFile passes that
                    // file to writeLog as a time-stamped line.
                    EcobeeWrap.writeFile(worker.getApplicationContext(), "Scheduled reports failed!", EcobeeWrap.actionHistoryFile);
                    return;
                }
                EcobeeSyncTask sync = new EcobeeSyncTask(worker.getApplicationContext(), null);
                // The ReportChartTask is placed on the sync before execute, so it is already set
                // when the sync runs.
                sync.contextRef = new ReportChartTask(worker.getApplicationContext());
                sync.execute();
            }
        }
    }
}
