/*
 * Shows module shortcuts in a four-column grid that measures to the full height of its rows
 * instead of scrolling. Each constructor calls init, which attaches the adapter and click listener
 * and then builds the list through refreshModules; refreshModules can be called again later to
 * rebuild it. The adapter pads the count up to a multiple of four with null entries drawn as blank
 * white cells, and clicks on those are ignored. A click on a real module toggles its selection in
 * edit mode or else opens it through EvopApp.openModule.
 */
package com.lorvetro.evop.ui.my;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.EvopApp;
import com.lorvetro.evop.R;
import com.lorvetro.evop.entity.Module;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.specialcar.ui.SpecialUseCarApproverActivity;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.personmanage.PersonMgrActivity;

import java.util.ArrayList;
import java.util.List;

public class MyModuleGridView extends GridView implements OnItemClickListener
{

	private ModuleAdapter	moduleAdapter;

	public MyModuleGridView(Context context)
	{
		super(context);
		init(null, 0);
	}

	public MyModuleGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs, 0);
	}

	public MyModuleGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle)
	{

		setNumColumns(4);
		moduleAdapter = new ModuleAdapter(getContext());
		setAdapter(moduleAdapter);
		setOnItemClickListener(this);

		refreshModules();
	}

	public Module getItem(int position)
	{
		return moduleAdapter.getItem(position);
	}

	class ModuleAdapter extends AbsBaseAdapter<Module>
	{

		public ModuleAdapter(Context context)
		{
			super(context, null, R.layout.item_home_module);
		}

		@Override
		public int getCount()
		{
			int count = super.getCount();
			// Rounds up to a whole row: 6 items give 6 + (4 - 2) = 8, while 4 items give 4 and 0
			// items give 0.
			return count + (count % 4 == 0 ? 0 : 4 - count % 4);
		}

		@Override
		public Module getItem(int position)
		{
			// Positions past the real items are padding cells and yield null.
			return position >= super.getCount() ? null : super.getItem(position);
		}

		@Override
		public void binding(int position, View convertView, IViewHolder hd, Module item)
		{
			ImageView iv = (ImageView) hd.getView(R.id.iconIv);
			ImageView checkIv = (ImageView) hd.getView(R.id.checkIv);
			checkIv.setVisibility(View.GONE);

			TextView tv = (TextView) hd.getView(R.id.nameTv);
			// The cell may be recycled from a real module, so a padding cell clears the icon and
			// text and swaps the selector background for plain white.
			if (item == null)
			{
				iv.setImageResource(0);
				tv.setText("");
				convertView.setBackgroundColor(Color.WHITE);
			}
			else
			{
				iv.setImageResource(item.getIconResId());
				tv.setText(item.getName());
				convertView.setBackgroundResource(com.lorvetro.evop.ui.R.drawable.home_module_btn_bg_sltr);
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, and AT_MOST with it
		// lets the grid take the height of every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		
		// The adapter's getItem returns null for padding cells, and the check below skips them.
		Module item = moduleAdapter.getItem(position);
		if (item != null)
		{
			if (moduleAdapter.isEditable())
			{
				if (moduleAdapter.isSelected(item))
				{
					moduleAdapter.deselect(item);
				}
				else
				{
					moduleAdapter.select(item);
				}
			}
			else
			{
				EvopApp.openModule(getContext(), item);
			}
		}
		
	}

	/**
	 * Builds the list in a fixed order: approval (needs permission), apps, staff management (needs
	 * permission), settings, points and coupons. The role lists come from new instances of the
	 * target activities. Without user info only the four fixed modules appear; with both
	 * permissions there are six, so the grid draws eight cells, two of them blank.
	 */
	public void refreshModules()
	{
		UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();

		List<Module> mlist = new ArrayList<Module>();

		if (userInfo != null)
		{
			if (userInfo.havePermissions(new SpecialUseCarApproverActivity().getRoleInfos()))
			{
				Module appModule = new Module(R.drawable.my_approve, "用车审批", SpecialUseCarApproverActivity.class);
				mlist.add(appModule);
			}
		}

		Module appModule = new Module(R.drawable.my_ic_app, "应用", AppMgrActivity.class);
		mlist.add(appModule);

		if (userInfo != null)
		{
			if (userInfo.havePermissions(new PersonMgrActivity().getRoleInfos()))
			{
				Module cyappModule = new Module(R.drawable.ic_my_person_mgr, "人员管理", PersonMgrActivity.class);
				mlist.add(cyappModule);
			}
		}

		appModule = new Module(R.drawable.mynewseting, "设置", UserMessageActivity.class);
		mlist.add(appModule);

		appModule = new Module(R.drawable.ic_my_points, "积分兑换", PointsActivity.class);
		mlist.add(appModule);

		appModule = new Module(R.drawable.ic_my_coupon, "优惠券", CouponActivity.class);
		mlist.add(appModule);

		// Replaces any list from an earlier call.
		moduleAdapter.setItems(mlist);
	}
}
