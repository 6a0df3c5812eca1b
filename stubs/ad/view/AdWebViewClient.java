// Stand-in for AdColony's WebViewClient (compile-only).
package ad.view;

import android.webkit.WebViewClient;

public class AdWebViewClient extends WebViewClient {
    public AdWebViewClient(AdWebHost host, int kind) {
    }
}
