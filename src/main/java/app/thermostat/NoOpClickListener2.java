package app.thermostat;

import android.view.View;

/**
 * Click listener whose onClick ignores the click and changes nothing.
 */
public final class NoOpClickListener2 implements View.OnClickListener {

  @Override
  public void onClick(View view) {

  }

}
