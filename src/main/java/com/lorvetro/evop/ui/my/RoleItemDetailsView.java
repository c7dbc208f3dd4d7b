/*
 * A ListView of name/value lines for one role item, meant to sit inside scrolling layouts.
 * onMeasure makes it measure tall enough to lay out every row instead of scrolling on its own. It
 * owns a fixed adapter that callers fill through getAdapter().setItems.
 */
package com.lorvetro.evop.ui.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.user.RoleItemDetailsInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

public class RoleItemDetailsView extends ListView {

    /**
     * The field initializer runs after the ListView super constructor, so getContext() is already
     * valid when MyAdapter is built.
     */
    private MyAdapter adapter = new MyAdapter();

    public RoleItemDetailsView(Context context) {
        this(context, null);
    }

    public RoleItemDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoleItemDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAdapter(adapter);
    }

    /**
     * The covariant return type lets callers such as RoleItemView call setItems without a cast.
     */
    @Override
    public MyAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large AT_MOST height so every row is shown inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Renders each detail as "name：value" with a full-width colon. For example, name "A" and value
     * "B" produce "A：B".
     */
    class MyAdapter extends AbsBaseAdapter<RoleItemDetailsInfo> {

        public MyAdapter() {
            super(RoleItemDetailsView.this.getContext(), null, R.layout.item_role_item_details);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, RoleItemDetailsInfo item) {
            TextView tv = (TextView) hd.getView(com.lorvetro.evop.ui.R.id.tv);
            tv.setText(String.format("%s：%s", item.getName(), item.getValue()));
        }
    }
}
