// Stand-in for Play Billing's buy-flow trampoline activity; the stand-in store sells nothing, so it
// finishes as if the buyer backed out.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
