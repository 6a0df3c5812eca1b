// Stand-in for Cloud Firestore's Blob (compile-only).
package store;

import com.google.protobuf.ByteString;

public class BlobValue {
    public BlobValue(ByteString bytes) {
    }
}
