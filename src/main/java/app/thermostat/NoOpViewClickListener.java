/*
 * Stateless click listener, so any number of views can share one instance.
 */
package app.thermostat;

import android.view.View;

/**
 * Click listener whose onClick ignores the click and changes nothing.
 */
public final class NoOpViewClickListener implements View.OnClickListener {

  @Override
  public void onClick(View view) {

  }

}
