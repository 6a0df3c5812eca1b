// Stand-in for Cloud Firestore's Blob (compile-only).
package store;

import com.google.protobuf.ByteString;

public class BlobValue {
    public final ByteString bytes;

    public BlobValue(ByteString bytes) {
        this.bytes = bytes;
    }
}
