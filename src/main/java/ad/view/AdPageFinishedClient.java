/*
 * Runs an AdEventTask of type 15 for the host on each finished page load, then continues with
 * AdWebViewClient's own page-finished handling.
 */
package ad.view;

import android.webkit.WebView;

import events.AdEventTask;

public final class AdPageFinishedClient extends AdWebViewClient {

    public final AdWebHost pageHost;

    public AdPageFinishedClient (AdWebHost host) {
        super(host, 0);
        pageHost = host;
    }

    @Override
    public final void onPageFinished(WebView webView, String string) {

        AdEventTask eventTask = new AdEventTask(pageHost, 15);
        eventTask.execute();

        super.onPageFinished(webView, string);
        return;
    }

}
