/*
 * Builds a menu dialog by placing a PullDownListView's list content in a ViewDialog rather than in
 * its popup. MenuView creates the PullDownListView and fills it with the items. It hands the list
 * content to the dialog in binding, and it relays row clicks. The dialog reference arrives only
 * through binding, so a row click first closes the dialog and then forwards to the caller's
 * listener.
 */
package com.lorvetro.evop.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * Dialog listing the given items as menu entries, in the list of a PullDownListView. A click
 * closes the dialog and reports to the listener with that PullDownListView as parent, so
 * parent.getItem(position) is the clicked item.
 */
public class MenuDialog<T> extends ViewDialog {

    @SafeVarargs
    public MenuDialog(Context context, PullDownListView.OnItemClickListener<T> onItemClickListener, T... items) {
        // The varargs array is wrapped as a list; setItems copies it anyway, so later changes to
        // the array do not show.
        this(context, onItemClickListener, Arrays.asList(items));
    }

    public MenuDialog(Context context, PullDownListView.OnItemClickListener<T> onItemClickListener, List<T> items) {
        super(context, new MenuView<T>(context, onItemClickListener, items));
    }

    /**
     * Content of the dialog: the list view of a PullDownListView that is never shown as a popup.
     */
    private static class MenuView<T> implements ViewDialogCallback, PullDownListView.OnItemClickListener<T> {

        private final PullDownListView<T> pullDownListView;
        private final PullDownListView.OnItemClickListener<T> onItemClickListener;
        private Dialog dialog;

        MenuView(Context context, PullDownListView.OnItemClickListener<T> onItemClickListener, List<T> items) {
            this.onItemClickListener = onItemClickListener;
            // This popup is never shown, so it has no anchor and its anchor text update does
            // nothing.
            this.pullDownListView = new PullDownListView<T>(context);
            this.pullDownListView.setItems(items);
            this.pullDownListView.setOnItemClickListener(this);
        }

        @Override
        public View binding(Dialog dialog) {
            this.dialog = dialog;
            // The content view is the ListView that the PullDownListView built; the dialog hosts
            // it directly.
            return pullDownListView.getContentView();
        }

        @Override
        public void onItemClick(PullDownListView<T> parent, View view, int position, boolean isSelected) {
            // The dialog is null until binding has run; in that case the click is still forwarded.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, isSelected);
            }
        }
    }
}
