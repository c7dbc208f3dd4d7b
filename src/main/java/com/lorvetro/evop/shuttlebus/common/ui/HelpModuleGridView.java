/*
 * A GridView that sizes itself to show all its rows and owns its own adapter. Each constructor
 * ends in init, which creates and attaches a ModAdapter. setModules later fills that adapter with
 * Module entries, and each cell binds the module's icon and name into item_help_module.
 */
package com.lorvetro.evop.shuttlebus.common.ui;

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

public class HelpModuleGridView extends GridView {

	private ModAdapter adapter;
	
	public HelpModuleGridView(Context context) {
		this(context, null);
	}

	public HelpModuleGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HelpModuleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with the largest possible height so the grid shows all rows
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit the remaining bits. With AT_MOST and this bound, the grid is measured to the full
		// height of its rows instead of scrolling inside a fixed height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	private void init() {
		adapter = new ModAdapter();
		// Every constructor reaches init, so adapter is set before any caller can use setModules.
		setAdapter(adapter);
	}

    public void setModules(Module ... modules) {
		if (adapter != null) {
			// Arrays.asList wraps the varargs array. Calling with no modules gives an empty grid.
			adapter.setItems(Arrays.asList(modules));
		}
	}

	class ModAdapter extends AbsBaseAdapter<Module> {

		public ModAdapter() {
			// Starts with no items (null) and inflates item_help_module for each cell.
			super(getContext(), null, R.layout.item_help_module);
		}

		@Override
        public void binding(int position, View convertView, IViewHolder hd, Module item) {

			ImageView iconIv = (ImageView)hd.getView(R.id.iconIv);
			TextView nameTv = (TextView)hd.getView(R.id.nameTv);

			// The icon id used by the activities to route clicks is the same id shown here.
			iconIv.setImageResource(item.getIconResId());
			nameTv.setText(item.getName());

		}
	}
}
