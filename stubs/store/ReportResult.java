// Stand-in for Cloud Firestore's QuerySnapshot, under the name ReportController uses.
package store;

import java.util.ArrayList;
import java.util.List;

public class ReportResult extends h4.x_2 {
    public final View snapshot;

    public ReportResult(List<ReportItem> documents) {
        super(documents);
        this.snapshot = c;
    }

    public ArrayList getDocuments() {
        return b();
    }
}
