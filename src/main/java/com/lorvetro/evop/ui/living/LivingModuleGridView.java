/*
 * Shows six fixed service entries as a three-column icon grid that is measured to its full height,
 * and handles taps on them. init sets the column count, the click listener and the inner adapter.
 * The adapter builds the entry list in its constructor and sizes each icon in binding from the
 * screen width read once in init. A tap toggles the entry's selection while the adapter is
 * editable; otherwise it opens the entry.
 */
package com.lorvetro.evop.ui.living;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorvetro.evop.EvopApp;
import com.lorvetro.evop.R;
import com.lorvetro.evop.charteredbus.ui.CharteredBusServeActivity;
import com.lorvetro.evop.entity.Module;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.logistics.ui.LogisticsHomeAcitvity;
import com.lorvetro.evop.rentcar.ui.RentCarActivity;
import com.lorvetro.evop.specialcar.ui.SpecialCarActivity;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class LivingModuleGridView extends GridView implements AdapterView.OnItemClickListener
{
	private ModuleAdapter moduleAdapter;
	/**
	 * Screen width in pixels, read once in init rather than taken from this view's measured width,
	 * so icon sizing assumes the grid spans the screen.
	 */
	private int width;

	public LivingModuleGridView(Context context)
	{
		super(context);
		init(null, 0);
	}

	public LivingModuleGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs, 0);
	}

	public LivingModuleGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle)
	{
		// binding reads getNumColumns, so icon width is derived from this value of 3.
		setNumColumns(3);
		setOnItemClickListener(this);
		width = ScreenUtils.getWidthPixels(getContext());
		moduleAdapter = new ModuleAdapter(getContext());
		setAdapter(moduleAdapter);
	}

	public Module getItem(int positon)
	{
		return moduleAdapter.getItem(positon);
	}

	/**
	 * 高度以AT_MOST和极大值(Integer.MAX_VALUE >> 2)测量，使GridView展开显示全部条目
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
		// largest size that still fits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Module module = moduleAdapter.getItem(position);

		// In edit mode a tap only flips the selection state and never navigates.
		if(moduleAdapter.isEditable())
		{
			if(moduleAdapter.isSelected(module))
			{
				moduleAdapter.deselect(module);
			} else
			{
				moduleAdapter.select(module);
			}
		} else
		{
			// Entries are identified by icon resource, and the insurance entry opens a web page
			// through the common manager instead of going through EvopApp.openModule.
			if(module.getIconResId() == R.drawable.ic_living_insurance)
			{
				BisManagerHandle.getInstance().getCommonManager().openWebUrl(getContext(), "示例车险服务", "http://weixin.insurance.example/dymp-mobile/carservice/bx");
			}
			else
			{
				EvopApp.openModule(getContext(), module);
			}
		}
	}

	class ModuleAdapter extends AbsBaseAdapter<Module>
	{
		public ModuleAdapter(Context context)
		{
			super(context, null, R.layout.item_living_module);

			// The list is fixed here and passed to setItems, so entry order and grid positions are
			// set by this constructor alone.
			List<Module> modules = new ArrayList<Module>();
			modules.add(new Module(R.drawable.ic_living_rent_car, "租车", RentCarActivity.class));
			modules.add(new Module(R.drawable.ic_living_special_car, "专车", SpecialCarActivity.class));
			modules.add(new Module(R.drawable.ic_living_chartered_bus, "包车", CharteredBusServeActivity.class));
			modules.add(new Module(R.drawable.ic_living_logistics, "物流", LogisticsHomeAcitvity.class));
			modules.add(new Module(R.drawable.ic_living_insurance, "保险", ""));
			modules.add(new Module(R.drawable.ic_living_quick_maintain, "快修", ""));

			setItems(modules);
		}

		@Override
		public void binding(int position, View convertView, IViewHolder hd, Module item)
		{
			ImageView iv = (ImageView) hd.getView(R.id.iconIv);
			iv.setImageResource(item.getIconResId());

			// Example: width 1080, no padding and spacing 30 give (1080 - 0 - 0 - 30) / 3 = 350 px
			// per icon; ImageUtils.setImageHeight then gets this width.
			int itemWidth = (width - getPaddingLeft() - getPaddingRight() - getHorizontalSpacing()) / getNumColumns();
			ImageUtils.setImageHeight(iv, item.getIconResId(), itemWidth);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}
}
