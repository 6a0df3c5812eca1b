// Stand-in for FirebaseUI's IdpResponse.fromResultIntent under the name MonthlyReport uses (no
// response is carried).
package api;

import android.content.Intent;

public class ApiRequest {
    public static errors.IdentityResponse handleResult(Intent data) {
        return null;
    }
}
