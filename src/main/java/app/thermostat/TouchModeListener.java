/*
 * Shows the widget border only while the view tree is out of touch mode, for example during key
 * navigation.
 */
package app.thermostat;

import android.view.ViewTreeObserver;

import com.pridalix.ecobeewrap.EcobeeWrap;

public final class TouchModeListener implements ViewTreeObserver.OnTouchModeChangeListener {

    @Override
    public final void onTouchModeChanged(boolean isInTouchMode) {
        EcobeeWrap.showWidgetBorder = !isInTouchMode;
    }
}
