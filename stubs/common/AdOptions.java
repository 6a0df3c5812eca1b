// Stand-in for AdColony's app options (merged with its App Set id completion callback): holds the JSON the
// app writes; the callback only marks the App Set id as settled.
package common;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ad.view.AdServices;
import ad.view.JsonMessage;

public class AdOptions implements OnCompleteListener {
    public Object json = new JsonMessage();
    public String appId = "";
    private final AdServices services;

    public AdOptions(int kind) {
        this.services = null;
    }

    public AdOptions(AdServices services) {
        this.services = services;
    }

    public void attach(Context context) {
    }

    @Override
    public void onComplete(Task task) {
        if (services != null) services.appSetFlag.set(true);
    }
}
