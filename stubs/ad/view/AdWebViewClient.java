// Stand-in for AdColony's WebViewClient (compile-only).
package ad.view;

import android.webkit.WebViewClient;

public class AdWebViewClient extends WebViewClient {
    public final AdWebHost host;
    public final int kind;

    public AdWebViewClient(AdWebHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }
}
