/*
 * A GridView that lists Module entries, each drawn as an icon and a name from the
 * item_shuttle_user_module layout, and that measures itself to the full height of its content. The
 * adapter is created during construction, so it already exists when callers pass modules through
 * setModules, which replaces the shown items.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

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

public class UserModuleGridView extends GridView {
	private ModAdapter adapter;

	public UserModuleGridView(Context context) {
		this(context, null);
	}

	public UserModuleGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserModuleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Let the grid take its full height so it can sit inside a scrolling container
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	private void init() {
		adapter = new ModAdapter();
		setAdapter(adapter);
	}

	public void setModules(Module... modules) {
		if (adapter != null) {
			// Arrays.asList wraps the varargs array, so a call with no arguments empties the grid.
			adapter.setItems(Arrays.asList(modules));
		}
	}

	class ModAdapter extends AbsBaseAdapter<Module> {

		public ModAdapter() {
			// The adapter starts with no items; setModules supplies them.
			super(UserModuleGridView.this.getContext(), null, R.layout.item_shuttle_user_module);
		}

		@Override
		public void binding(int position, View convertView, IViewHolder hd, Module item) {
			ImageView iconIv = (ImageView) hd.getView(R.id.iconIv);
			TextView nameTv = (TextView) hd.getView(R.id.nameTv);
			
			iconIv.setImageResource(item.getIconResId());
			nameTv.setText(item.getName());
		}

	}
}
