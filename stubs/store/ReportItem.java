// Stand-in for Cloud Firestore's QueryDocumentSnapshot / DocumentSnapshot. getData() gives the
// stored object itself (it stands for toObject(ReportData.class)).
package store;

import model.DocumentKey;

public class ReportItem extends h4.h_2 {
    private final Object data;

    public ReportItem(DocumentKey key, Object data) {
        super(key);
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public boolean exists() {
        return data != null;
    }
}
