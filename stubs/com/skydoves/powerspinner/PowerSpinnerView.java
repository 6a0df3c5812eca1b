// Stand-in for PowerSpinner's spinner view (com.github.skydoves:powerspinner, not served): a TextView showing
// the selected item; a click lists the items; selecting an item by index calls the item listener.
// Items can come from code (setItems) or from the layout attribute app:spinner_items (a string array).
package com.skydoves.powerspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import p5.a_2;

/**
 * Lists its items in a plain ListPopupWindow of text rows rather than the library's own styled
 * popup; the chosen row goes to q, which sets the text and tells the listener.
 */
public class PowerSpinnerView extends TextView {
    public static int K = 0;

    private final List<Object> items = new ArrayList<>();
    private int selectedIndex = -1;
    private a_2 listener;

    public PowerSpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerSpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        int arrayId = itemsAttribute(context, attrs);
        if (arrayId != 0) {
            items.addAll(Arrays.asList(context.getResources().getTextArray(arrayId)));
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItems();
            }
        });
    }

    /**
     * Finds the items attribute by name at run time, first as a raw resource reference and then
     * through the app's attr id, rather than through the library's compiled styleable; 0 means no
     * items.
     */
    private static int itemsAttribute(Context context, AttributeSet attrs) {
        if (attrs == null) return 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("spinner_items".equals(attrs.getAttributeName(i))) {
                int id = attrs.getAttributeResourceValue(i, 0);
                if (id != 0) return id;
            }
        }
        int attr = context.getResources().getIdentifier("spinner_items", "attr", context.getPackageName());
        if (attr == 0) return 0;
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[] {attr});
        try {
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    public void setItems(List<?> newItems) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        selectedIndex = -1;
        setText("");
    }

    public List<Object> getItems() {
        return items;
    }

    /** Selects the item at index and calls the item listener; an index out of range does nothing. */
    public void q(int index) {
        if (index < 0 || index >= items.size()) return;
        int oldIndex = selectedIndex;
        CharSequence oldItem = oldIndex == -1 ? null : asText(items.get(oldIndex));
        Object item = items.get(index);
        selectedIndex = index;
        setText(asText(item));
        if (listener != null) listener.g(oldIndex, oldItem, index, item);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnSpinnerItemSelectedListener(a_2 listener) {
        this.listener = listener;
    }

    public static void m(Object action) {
    }

    public static void l(PowerSpinnerView view) {
    }

    private static CharSequence asText(Object item) {
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    private void showItems() {
        if (items.isEmpty()) return;
        List<CharSequence> labels = new ArrayList<>();
        for (Object item : items) labels.add(asText(item));
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                q(position);
            }
        });
        popup.show();
    }
}
