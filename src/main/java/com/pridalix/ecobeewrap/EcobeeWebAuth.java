/*
 * Shows the ecobee authorization page in a WebView and turns the redirect that comes back into a
 * stored client id. onCreate builds AuthUrl from EcobeeWrap.apiKey, configures the WebView, hands
 * it a WebAuthClient built with this activity and loads the page. handleRedirect is static and
 * takes the activity as a parameter. When a redirect carries a non-empty code, it writes
 * EcobeeWrap.authCode and EcobeeWrap.clientId and saves the client id to default preferences. Any
 * matching redirect, with or without a code, finishes the activity.
 */
package com.pridalix.ecobeewrap;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import crash.ErrorLogger;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import app.thermostat.WebAuthClient;

public class EcobeeWebAuth extends AppCompatActivity
{
    /**
     * Created in onCreate and destroyed in onDestroy, so it is only usable between those two
     * calls.
     */
    public WebView     webView;
    public String      AuthUrl;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A value of -1 skips the theme; it is applied before setContentView so the inflated
        // layout picks it up.
        if( EcobeeWrap.themeIndex != -1 ) setTheme(EcobeeWrap.themeIndex);
        setContentView(R.layout.activity_ecobee_web_auth);
        webView = findViewById(R.id.webView);

        if( EcobeeWrap.themeIndex != -1 ) {
            setTheme(EcobeeWrap.themeIndex);
        }

        try {
            Toolbar toolbar = findViewById(R.id.toolbar2);
            setSupportActionBar(toolbar);
            ActionBar bar = getSupportActionBar();
            // requireNonNull throws when the layout gives no action bar; the catch logs it and
            // setup continues without the up arrow.
            Objects.requireNonNull(bar).setDisplayHomeAsUpEnabled(true);
        }
        catch( Exception ex ) { ErrorLogger.a().b(ex); }

        // apiKey is sent as client_id, and handleRedirect stores this same value as the client
        // id after a code comes back.
        AuthUrl = "https://api.ecobee.com/authorize?response_type=code&ecobee_type=jwt&client_id=" +
                  EcobeeWrap.apiKey +
                  "&redirect_uri=https://appvendor.example/ecobeeAuth&scope=smartWrite&state=initialStart";
        // Forces software rendering for this WebView instead of the hardware layer.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null );
        // No cached copy is used, so each load fetches the authorization page from the server.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE );
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // A fixed mobile browser string replaces the WebView's default user agent on every
        // request.
        String userAgent = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";
        webView.getSettings().setUserAgentString(userAgent);
        webView.setWebChromeClient(new WebChromeClient());
        // The client is given this activity, which is the type that handleRedirect expects.
        webView.setWebViewClient(new WebAuthClient(this));
        webView.loadUrl(AuthUrl);
    }

    // Picks the authorization code out of the redirect URL and stores the client id
    public static void handleRedirect( EcobeeWebAuth activity, Uri uri )
    {
        try {
            if (uri.getHost().toLowerCase().contains("appvendor") ||
                    uri.getPath().toLowerCase().contains("initialstart")) {
                String pinCode = uri.getQueryParameter("code");
                // A missing or empty code only shows the failure toast; nothing is stored, but the
                // activity still finishes below.
                if ((pinCode == null) || (pinCode.equals(""))) {
                    Toast.makeText(activity.getBaseContext(), "Authentication failed! Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity.getBaseContext(), "Application authorization succeeded", Toast.LENGTH_SHORT).show();
                    // The received code is kept in EcobeeWrap.authCode for later use.
                    EcobeeWrap.authCode = pinCode;
                    EcobeeWrap.clientId = EcobeeWrap.apiKey;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                    SharedPreferences.Editor edit = prefs.edit();
                    // The client id is saved under "clientID"; apply writes in the background,
                    // while the static fields are already set in memory.
                    edit.putString("clientID", EcobeeWrap.clientId);
                    edit.apply();
                }
                // URLs that match neither check leave the activity open and the WebView keeps
                // showing them.
                activity.finish();
            }
        }
        catch( Exception ex ){ ErrorLogger.a().b(ex); }
    }

    @Override
    public final void onDestroy()
    {
        // The WebView is released before the superclass tears down the activity.
        webView.destroy();
        super.onDestroy();
    }
}
