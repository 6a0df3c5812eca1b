package app.thermostat;

import android.view.View;

public final class TagClickListener2 implements View.OnClickListener {
   public final ThermostatListAdapter3 panel;

   public TagClickListener2(ThermostatListAdapter3 panel) {
      this.panel = panel;
   }

   @Override
   public void onClick(View view) {
      // The tag must be the String id of the item to remove.
      String id = (String)view.getTag();
      ThermostatListAdapter3.removeItem(panel, id);
   }
}
