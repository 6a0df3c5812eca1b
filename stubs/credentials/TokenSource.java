// Stand-in for Cloud Firestore's CredentialsProvider (compile-only).
package credentials;

import com.google.android.gms.tasks.Task;

public interface TokenSource {
    Task fetchToken();
}
