/*
 * Removes the row whose key is tagged on the clicked icon through ComfortListAdapter.removeItem,
 * which also starts the save task and redraws the list.
 */
package app.thermostat;

import android.view.View;

public final class ComfortDeleteClickListener implements View.OnClickListener {
   public final ComfortListAdapter panel;

   public ComfortDeleteClickListener(ComfortListAdapter panel) {
      this.panel = panel;
   }

   @Override
   public void onClick(View view) {
      // The tag must be the String id of the item to remove.
      String id = (String)view.getTag();
      ComfortListAdapter.removeItem(panel, id);
   }
}
