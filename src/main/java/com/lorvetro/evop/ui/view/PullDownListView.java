/*
 * Drop-down chooser built on a PopupWindow whose content is a ListView fed by ItemAdapter. The
 * items list and the selectedItem field are the shared state: the adapter reads them to draw each
 * row, onRowClick updates the selection from a click, and showOnAnchor copies the selection into
 * the anchor. Any show method records the anchor first, since clicks use the anchor from the last
 * show. Callers may also change the selection without a click through setSelectedItem or the
 * four-argument showPopupwindow.
 */
package com.lorvetro.evop.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list shown in a popup under an anchor view. Each row shows the item's toString(), and
 * the selected item (matched by equals()) is highlighted. A click selects the item, closes the
 * popup and reports to the listener; clicking the selected item again deselects it unless
 * cancellable is false. An anchor that shows text shows the selected item, and is cleared on a
 * deselect or setSelectedItem(null); the listener, called after, may set its own text.
 */
public class PullDownListView<T> extends PopupWindow {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int SELECTED_TEXT_COLOR = 0xFF1565C0;

    /**
     * An owned copy, so callers' lists can change without affecting the rows.
     */
    private final List<T> items = new ArrayList<T>();
    /**
     * Need not be among the items; it is matched by equals() when rows are drawn.
     */
    private T selectedItem;
    private boolean cancellable = true;
    private OnItemClickListener<T> onItemClickListener;
    /**
     * Null until the popup is shown, so until then showOnAnchor does nothing.
     */
    private View anchor;

    private final ItemAdapter adapter = new ItemAdapter();

    public PullDownListView(Context context) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(view, position);
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable so that a touch outside or the back key closes the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void onRowClick(View view, int position) {
        T item = getItem(position);
        boolean isSelected;
        // A repeated click on the selected item clears the selection only when cancellable is
        // true; otherwise it selects the item again.
        if (cancellable && selectedItem != null && selectedItem.equals(item)) {
            selectedItem = null;
            isSelected = false;
        } else {
            selectedItem = item;
            isSelected = true;
        }
        adapter.notifyDataSetChanged();
        // The anchor is updated before dismissing and before the listener, so the listener sees
        // the new state and can overwrite the text.
        showOnAnchor();
        dismiss();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, position, isSelected);
        }
    }

    /**
     * Replaces the items with a copy of the list; null empties it. The selected item is kept.
     */
    public void setItems(List<T> items) {
        // Cleared first, so the list ends up holding only the given items.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * @param selectedItem the item to highlight, or null for none
     */
    public void setSelectedItem(T selectedItem) {
        this.selectedItem = selectedItem;
        adapter.notifyDataSetChanged();
        // A non-null selection leaves the anchor text unchanged; only clearing it updates the
        // anchor.
        if (selectedItem == null) {
            showOnAnchor();
        }
    }

    private void showOnAnchor() {
        if (anchor instanceof TextView) {
            ((TextView) anchor).setText(selectedItem == null ? "" : selectedItem.toString());
        }
    }

    public T getSelectedItem() {
        return selectedItem;
    }

    /**
     * @param cancellable whether clicking the selected item deselects it (default true)
     */
    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Shows the list under the anchor, as wide as the anchor.
     */
    public void showPopupwindow(View anchor) {
        // An anchor that has not been laid out yet has width 0.
        showPopupwindow(anchor, anchor.getWidth());
    }

    /**
     * Shows the list under the anchor.
     *
     * @param width width in pixels, or a ViewGroup.LayoutParams constant such as WRAP_CONTENT
     */
    public void showPopupwindow(View anchor, int width) {
        // Dismissing first lets a new anchor and width apply when the popup is already open.
        if (isShowing()) {
            dismiss();
        }
        this.anchor = anchor;
        setWidth(width);
        // Rows are refreshed to match the current selection before they are shown.
        adapter.notifyDataSetChanged();
        showAsDropDown(anchor);
    }

    /**
     * Sets the items and the selected item, then shows the list under the anchor.
     */
    public void showPopupwindow(View anchor, int width, List<T> items, T selectedItem) {
        setItems(items);
        // Set directly, so unlike setSelectedItem the anchor text is not updated here.
        this.selectedItem = selectedItem;
        showPopupwindow(anchor, width);
    }

    /**
     * Rows are TextViews built in code.
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Reuses a row when the list offers one; only new rows need setup.
            if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                Context context = parent.getContext();
                float density = context.getResources().getDisplayMetrics().density;
                // dp to px with rounding: density 1.5 gives 16 * 1.5 + 0.5 = 24.5, truncated to
                // 24, and 12 * 1.5 + 0.5 = 18.5, truncated to 18.
                int paddingH = (int) (16 * density + 0.5f);
                int paddingV = (int) (12 * density + 0.5f);
                textView = new TextView(context);
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setPadding(paddingH, paddingV, paddingH, paddingV);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine(true);
            }
            T item = getItem(position);
            boolean selected = selectedItem != null && selectedItem.equals(item);
            textView.setText(item == null ? "" : item.toString());
            // Both colors are set every time, because a reused row may have been highlighted
            // before.
            textView.setTextColor(selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            return textView;
        }
    }

    /**
     * Row click callback.
     */
    public interface OnItemClickListener<T> {
        /**
         * @param parent     the list that was clicked
         * @param view       the row view
         * @param position   the row position, for parent.getItem(position)
         * @param isSelected whether the item is selected after the click (false when a click
         *                   deselected it)
         */
        void onItemClick(PullDownListView<T> parent, View view, int position, boolean isSelected);
    }
}
