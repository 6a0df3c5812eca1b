// Stand-in for the Google+ API client (play-services-plus is no longer published) (compile-only).
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class zzh extends GmsClient<IInterface> {
    public zzh(Context context, Looper looper, ClientSettings settings, zzn plusSettings,
            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        super(context, looper, 2, settings, callbacks, failedListener);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return null;
    }

    @Override
    protected String getServiceDescriptor() {
        // The real Plus client names its binder interface here; this stub gives an empty
        // descriptor.
        return "";
    }

    @Override
    protected String getStartServiceAction() {
        return "";
    }
}
