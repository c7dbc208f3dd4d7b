/*
 * A non-scrolling grid of modules, each shown with an icon, name and description. Its measure step
 * gives the grid an effectively unlimited height limit, so it grows to show every row rather than
 * scrolling itself. setModules replaces the adapter contents with the given modules in the order
 * passed.
 */
package com.lorvetro.evop.shuttlebus.driver.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.common.entity.Module;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

import java.util.Arrays;

public class DriverModuleGridView extends GridView {
    private ModAdapter adapter;

    public DriverModuleGridView(Context context) {
        this(context, null);
    }

    public DriverModuleGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DriverModuleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to fit
     * the remaining bits. With AT_MOST and that huge limit, the grid measures the full height of
     * all its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //重新计算高度
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    private void init(){
        adapter = new ModAdapter();
        setAdapter(adapter);
    }

    /**
     * Arrays.asList wraps the varargs array in a fixed-size list. Calling it with no arguments
     * gives an empty list, which clears the grid.
     */
    public void setModules(Module... modules){
        if (adapter != null){
            adapter.setItems(Arrays.asList(modules));
        }
    }

    class ModAdapter extends AbsBaseAdapter<Module> {

        public ModAdapter() {
            super(DriverModuleGridView.this.getContext(), null, R.layout.item_shuttle_module);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, Module item) {
            ImageView iconIv = (ImageView) hd.getView(R.id.iconIv);
            TextView nameTv = (TextView) hd.getView(R.id.nameTv);
            TextView descTv = (TextView) hd.getView(R.id.descTv);

            iconIv.setImageResource(item.getIconResId());
            nameTv.setText(item.getName());
            descTv.setText(item.getDesc());
        }
    }
}
