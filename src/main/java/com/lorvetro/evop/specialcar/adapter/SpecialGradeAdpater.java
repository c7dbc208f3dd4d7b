/*
 * Shows a list of strings as grade buttons and marks a row selected when the base adapter's
 * isSelected reports its position.
 */
package com.lorvetro.evop.specialcar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

public class SpecialGradeAdpater extends AbsBaseAdapter<String> {

    public SpecialGradeAdpater(Context context ) {
        super(context, null, R.layout.item_button);

    }
    @Override
    public void binding(int position, View convertView, IViewHolder hd, String item) {

        TextView textViewGrade = (TextView) hd.getView(R.id.textViewGrade);

        textViewGrade.setText(item);
        // Selection is read on every bind, so the highlight follows the adapter's chosen position
        // whenever the list redraws.
        textViewGrade.setSelected(isSelected(position));
    }
}
