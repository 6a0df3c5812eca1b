// Stand-in for Play Core's ReviewException / InstallException.
package playcore;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class ApiError extends ApiException {
    public ApiError(Status status) {
        super(status);
    }

    public ApiError(int errorCode) {
        super(new Status(errorCode, "Install Error(" + errorCode + ")"));
    }
}
