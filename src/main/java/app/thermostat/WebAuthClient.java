/*
 * Drives the login WebView for EcobeeWebAuth and catches the return from sign-in. A finished page
 * whose URL contains "?code=" is passed to handleRedirect. So is a page start or navigation whose
 * host contains "examplevendor". Navigation to a path containing "ecobeeLoginFail" reloads the
 * auth URL. When a redirect is handled in onPageStarted, the superclass is not called. In
 * shouldOverrideUrlLoading, a handled redirect returns true so the WebView does not load it.
 * Resource and HTTP errors are logged as exceptions and appended to the action-history file. Most
 * of this filtering skips errors expected during normal sign-in.
 */
package app.thermostat;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import crash.ErrorLogger;

import com.pridalix.ecobeewrap.EcobeeWebAuth;
import com.pridalix.ecobeewrap.EcobeeWrap;

public final class WebAuthClient extends WebViewClient {

    public final EcobeeWebAuth auth;
    public WebAuthClient(EcobeeWebAuth auth) {
        super();
        this.auth = auth;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A redirect that carries an authorization code is detected only once the page has
        // finished.
        if (url.contains("?code=")) {
            EcobeeWebAuth.handleRedirect(this.auth, Uri.parse(url));
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
        try {
            // The lower-case check is a quick filter. The host must then match as well, so the
            // name appearing only in a path or query is not enough.
            if (url.toLowerCase().contains("examplevendor")) {
                Uri uri = Uri.parse(url.toLowerCase());
                if (uri.getHost().contains("examplevendor")) {
                    // The original URL is passed, not the lower-cased one, so query values keep
                    // their case.
                    EcobeeWebAuth.handleRedirect(this.auth, Uri.parse(url));
                } else {
                    super.onPageStarted(view, url, bitmap);
                }
            } else {
                super.onPageStarted(view, url, bitmap);
            }
        } catch (Exception exception) {
            ErrorLogger.getInstance().logException(exception);
            super.onPageStarted(view, url, bitmap);
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {
        super.onReceivedError(view, request, webResourceError);
        // Name-resolution and disconnect errors are not logged as exceptions, but the next check
        // still writes them to the action-history file.
        if (!webResourceError.getDescription().toString().contains("NOT_RESOLVED") && !webResourceError.getDescription().toString().contains("DISCONNECTED")) {
            ErrorLogger.getInstance().logException(new Throwable("Webview request received error: " + request.getUrl() + " error: " + webResourceError.getDescription()));
        }
        // Only non-empty descriptions are written to the file.
        if (!webResourceError.getDescription().equals("")) {
            EcobeeWrap.writeFile(this.auth.getApplicationContext(), "ecobee web error: " + webResourceError.getDescription(), EcobeeWrap.actionHistoryFile);
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(view, request, webResourceResponse);
        // Errors with an empty reason phrase and failed favicon requests are neither logged nor
        // written.
        if (!webResourceResponse.getReasonPhrase().equals("") && !request.getUrl().getPath().contains("favicon")) {
            ErrorLogger.getInstance().logException(new Throwable("Webview http error request: " + request.getUrl() + " error: " + webResourceResponse.getReasonPhrase()));
            EcobeeWrap.writeFile(this.auth.getApplicationContext(), "ecobee web error: " + webResourceResponse.getReasonPhrase(), EcobeeWrap.actionHistoryFile);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        try {
            Uri url = request.getUrl();
            if (url == null) {
                // Returning false lets the WebView load the request as usual.
                return false;
            } else if (url.getHost().toLowerCase().contains("examplevendor")) {
                EcobeeWebAuth.handleRedirect(this.auth, url);
                return true;
            } else if (url.getPath().contains("ecobeeLoginFail")) {
                // The failed login is replaced by a fresh load of the auth page, and returning
                // true stops the failure page from loading.
                this.auth.webView.loadUrl(this.auth.AuthUrl);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        } catch (Exception exception) {
            ErrorLogger.getInstance().logException(exception);
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}
