package app.thermostat;

import com.google.android.material.navigation.NavigationView;

/**
 * The main screen's navigation-drawer listener role (MainActivityCallbacks is registered as the
 * NavigationView's listener).
 */
public interface DrawerItemListener extends NavigationView.OnNavigationItemSelectedListener {
}
