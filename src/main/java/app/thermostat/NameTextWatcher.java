/*
 * Keeps the adapter's row list in step with what the user types: after each edit, the holder's
 * input text with every space removed becomes the name of the row at the holder's current
 * position.
 */
package app.thermostat;

import android.text.Editable;
import android.text.TextWatcher;

public final class NameTextWatcher implements TextWatcher {
    public final NameViewHolder holder;

    public NameTextWatcher (NameViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged (CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged (Editable editable) {

        NameRow row = holder.adapter.rows.get (holder.position);
        // "Living Room" is stored as "LivingRoom", while the input itself still shows the spaces.
        row.name = holder.input.getText ().toString().replaceAll(" ", "");
        holder.adapter.rows.set (holder.position, row);
    }
}
