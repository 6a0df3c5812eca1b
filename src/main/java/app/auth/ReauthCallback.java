package app.auth;

import com.google.android.material.navigation.NavigationView;

/**
 * The main screen's navigation-drawer listener role (MainActivityCallbacks is registered as the
 * NavigationView's listener).
 */
public interface ReauthCallback extends NavigationView.OnNavigationItemSelectedListener {
}
