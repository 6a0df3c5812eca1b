/*
 * Uses the tapped position as an index into the keys of the static ComfortActivity.comfortAdapter,
 * so the list order must match those keys. target must be a ComfortActivity, and kind is not read.
 */
package com.pridalix.ecobeewrap;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a comfort setting in the list opens its editor.
 */
public final class ComfortItemClickListener implements AdapterView.OnItemClickListener {
    public final Object target;
    public final int kind;

    public ComfortItemClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ComfortActivity.showComfortEditor((ComfortActivity) target, (String) ComfortActivity.comfortAdapter.keys.get(position));
    }
}
