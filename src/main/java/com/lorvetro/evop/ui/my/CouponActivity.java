/*
 * Shows the signed-in user's coupons in a paged pull-to-refresh list and lets the user redeem one.
 * onCreate finishes at once after a login broadcast when nobody is logged in; otherwise it builds
 * the list and calls startRefresh, which starts the first load through the refresh listener and
 * refreshListView. A refresh resets page to 1 and replaces the rows, while a load-more increments
 * page and appends, stepping page back when the load fails or comes back empty. The single
 * cancelable field holds the latest list query or redeem request, and it is cancelled when the
 * loading dialog is dismissed or the activity is destroyed. Tapping a row opens its details page,
 * and tapping an unused coupon's button asks for confirmation before use redeems it.
 */
package com.lorvetro.evop.ui.my;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.common.CouponInfo;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.common.IQueryMyCouponsResponse;
import com.lorvetro.evop.framework.common.IUseCouponsResponse;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.AnimUtils;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.TimeUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 优惠卷
 */

public class CouponActivity extends BaseActivity implements OnClickListener, OnItemClickListener
{

	private TitleBarView				titleBarView;

	private TwinklingRefreshLayout	refreshLayout;
	private ListView					couponLv;
	private CouponAdapter			adapter;

	private LoadingDialog			loadingDialog;

	private ICancelable				cancelable;

	private ILoginManager			loginManager	= BisManagerHandle.getInstance().getLoginManager();

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without a login the layout is never inflated, so adapter, refreshLayout and
		// loadingDialog stay null for this instance.
		if (!loginManager.isLogin())
		{
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
			finish();
		}
		else
		{
			setContentView(R.layout.activity_coupon);

			titleBarView = (TitleBarView) findViewById(R.id.titleBar);
			titleBarView.getTitleTv().setText("我的优惠券");

			refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
			TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(this, refreshLayout);
			refreshLayout.setOnRefreshListener(listenerAdapter);

			couponLv = (ListView) findViewById(R.id.couponLv);
			couponLv.setOnItemClickListener(this);
			// The empty view shows whenever the adapter has zero items, for example when the first
			// page returns an empty list.
			couponLv.setEmptyView(findViewById(R.id.emptyTv));
			adapter = new CouponAdapter();
			couponLv.setAdapter(adapter);

			// Any dismissal, including a back press while redeeming, cancels whatever request
			// cancelable refers to.
			loadingDialog = new LoadingDialog(this, new OnDismissListener()
			{

				@Override
				public void onDismiss(DialogInterface dialog)
				{
					if (cancelable != null)
					{
						cancelable.cancel();
					}
				}
			});

			refreshLayout.startRefresh();

		}
	}

	/**
	 * Example: with page at 2, load-more sets page to 3; if that load fails, onFailure sets it
	 * back to 2, so the next load-more asks for page 3 again.
	 */
	private RefreshListenerAdapter listenerAdapter = new RefreshListenerAdapter()
	{
		@Override
		public void onRefresh(TwinklingRefreshLayout refreshLayout)
		{
			page = 1;
			refreshListView();
		}

		@Override
		public void onLoadMore(TwinklingRefreshLayout refreshLayout)
		{
			page++;
			refreshListView();
		}
	};

	/**
	 * The 1-based index of the page last requested; it stays 0 until the first refresh sets it to
	 * 1.
	 */
	private int						page;

	private IUserManager			userManager		= BisManagerHandle.getInstance().getUserManager();

	ICommonManager					commonManager	= BisManagerHandle.getInstance().getCommonManager();

	@Override
	public void onClick(View v)
	{

	}

	/**
	 * Requests page number page with a page size of 10. The callback reads page when the response
	 * arrives, not when the request was made, to pick the spinner to stop and whether to replace
	 * or append.
	 */
	private void refreshListView()
	{
		cancelable = commonManager.queryMyCoupons("", page, 10,
				new ICallback<IQueryMyCouponsResponse>()
					{
						@Override
						public void onStart()
						{

						}

						@Override
						public void onFailure(Exception exception)
						{
							// A failed first page just stops the refresh spinner; a failed later
							// page stops load-more and undoes the increment.
							cancelable = null;
							if (page == 1)
							{
								refreshLayout.finishRefreshing();
							}
							else
							{
								refreshLayout.finishLoadmore();
								page--;
							}
						}

						@Override
						public void onSuccess(IQueryMyCouponsResponse httpResponse)
						{
							// The spinner is stopped before the state check so it also stops when
							// the server reports an error.
							if (page == 1)
							{
								refreshLayout.finishRefreshing();
							}
							else
							{
								refreshLayout.finishLoadmore();
							}
							if (httpResponse.getState() == 1)
							{
								List<CouponInfo> list = httpResponse.getCoupons();
								// Page 1 replaces all rows so a pull-to-refresh drops stale
								// coupons. An empty later page means there are no more, so page
								// steps back and the user gets a toast.
								if (page == 1)
								{
									adapter.setItems(list);
								}
								else
								{
									adapter.addItems(list);
									if (list.isEmpty())
									{
										page--;
										T.showShort(getApplicationContext(), "没有更多优惠券了");
									}
								}
							}
							else
							{
								T.showShort(getApplicationContext(), httpResponse.getMsg());
								// On an error state the first page keeps page at 1; later pages
								// step back as on failure.
								if (page > 1)
								{
									page--;
								}
							}
						}
					});
	}

	class CouponAdapter extends AbsBaseAdapter<CouponInfo>
	{

		private int	width			= ScreenUtils.getWidthPixels(getApplication());
		private int	dotline_width	= ScreenUtils.dip2px(getApplication(), 10.0F);
		/**
		 * Example: width 1080 px and 10 dp = 30 px give (1050 * 0.7 + 15) / 2.0 = 375.
		 * dotline_width / 2 is integer division, so an odd width rounds down.
		 */
		private int	height			= (int) (((width - dotline_width) * 0.7 + dotline_width / 2) / 2.0);

		public CouponAdapter()
		{
			super(CouponActivity.this, null, R.layout.item_my_coupon);
		}

		@Override
		public void binding(int position, View convertView, IViewHolder viewHolder, final CouponInfo item)
		{
			View detailsLayout = viewHolder.getView(R.id.detailsLayout);
			// New rows get the computed height; recycled rows that already have it are left
			// untouched.
			if (detailsLayout.getLayoutParams().height != height)
			{
				detailsLayout.getLayoutParams().height = height;
			}

			ImageView goodsIv = (ImageView) viewHolder.getView(R.id.goodsIv);
			TextView createTimeTv = (TextView) viewHolder.getView(R.id.createTimeTv);
			TextView useTimeTv = (TextView) viewHolder.getView(R.id.useTimeTv);

			createTimeTv.setText(TimeUtils.format(item.getCreatetime(), "yyyy/MM/dd HH:mm"));

			useTimeTv.setText(TimeUtils.format(item.getUseTime(), "yyyy.MM.dd HH:mm"));

			useTimeTv.setVisibility(item.isUse() ? View.VISIBLE : View.GONE);

			Button useBtn = (Button) viewHolder.getView(R.id.useBtn);
			// A zero duration applies the rotation at once: -30 for used coupons and 0 otherwise,
			// which also straightens a recycled row that was rotated.
			useBtn.animate().rotation(item.isUse() ? -30 : 0).setDuration(0).start();

			// An empty photo clears the image, so a recycled row shows no old picture. A value
			// starting with "http" is used as is; otherwise one leading slash is dropped and the
			// path is appended to getGmcHost, so "/a.png" becomes host + "a.png".
			String photo = item.getModelphoto();
			if (TextUtils.isEmpty(photo))
			{
				goodsIv.setImageResource(0);
			}
			else
			{
				if (!photo.startsWith("http"))
				{
					if (photo.startsWith("/"))
					{
						photo = photo.substring(1);
					}

					photo = commonManager.getGmcHost() + photo;

				}
				Picasso.with(context).load(photo).into(goodsIv);
			}

			useBtn.setSelected(item.isUse());
			useBtn.setText(item.isUse() ? "已使用" : "使用");

			useBtn.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Used coupons ignore the tap. The login is checked again at tap time because
					// the session can end while the screen is open.
					if (!item.isUse())
					{

						v.startAnimation(AnimUtils.getAnimation(context, com.lorvetro.evop.ui.R.anim.modal_in));

						if (!loginManager.isLogin())
						{
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("loginAction"));
							finish();
						}
						else
						{
							new ConfirmDialog(context).showDialog("确认", "您确定要使用【" + item.getPrizeName() + "】吗？",
									new OnClickListener()
										{

											@Override
											public void onClick(View v)
											{
												use(item);
											}
										});
						}
					}
				}
			});
		}

		/**
		 * Redeems the coupon by its my-coupon id. The loading dialog is shown in onStart and
		 * closed on both outcomes. On success, each field of the returned coupon is copied onto
		 * the same CouponInfo the adapter holds, so notifyDataSetChanged redraws that row as used
		 * without reloading. If no coupon comes back, only the toast appears.
		 */
		private void use(final CouponInfo info)
		{

			cancelable = commonManager.useCoupons(info.getMyCouponId(), new ICallback<IUseCouponsResponse>()
			{
				@Override
				public void onStart()
				{
					loadingDialog.show();
				}

				@Override
				public void onFailure(Exception exception)
				{
					// cancelable is cleared before dismiss because dismissing runs the dialog's
					// listener, which would otherwise cancel this finished request.
					cancelable = null;
					loadingDialog.dismiss();
					T.showShort(context, com.lorvetro.evop.ui.R.string.net_error);
				}

				@Override
				public void onSuccess(IUseCouponsResponse httpResponse)
				{
					// Cleared before dismiss for the same reason as in onFailure.
					cancelable = null;
					loadingDialog.dismiss();
					if (httpResponse.getState() == 1)
					{
						T.showShort(context, "您已使用" + info.getPrizeName());
						
						CouponInfo couponInfo = httpResponse.getCoupon();
						if (couponInfo != null)
						{
							info.setUse(couponInfo.isUse());
							info.setModelphoto(couponInfo.getModelphoto());
							info.setDetailsUrl(couponInfo.getDetailsUrl());
							info.setUseTime(couponInfo.getUseTime());
							info.setPrizeName(couponInfo.getPrizeName());
							info.setUserId(couponInfo.getUserId());
							info.setUpdatetime(couponInfo.getUpdatetime());
							info.setUpdateId(couponInfo.getUpdateId());
							info.setRemark(couponInfo.getRemark());
							info.setPrizeNum(couponInfo.getPrizeNum());
							info.setPrice(couponInfo.getPrice());
							info.setMyCouponId(couponInfo.getMyCouponId());
							info.setGoodsId(couponInfo.getGoodsId());
							info.setGiftNum(couponInfo.getGiftNum());
							info.setCreator(couponInfo.getCreator());
							info.setCreatetime(couponInfo.getCreatetime());
							info.setCategory(couponInfo.getCategory());
							info.setBrand(couponInfo.getBrand());
							
							
							notifyDataSetChanged();
						}
					}
					else
					{
						T.showShort(context, httpResponse.getMsg());
					}
				}
			});
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels any request still pending when the screen closes.
		if (cancelable != null)
		{
			cancelable.cancel();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Opens the coupon's details URL, with the prize name passed along as the page title.
		CouponInfo info = adapter.getItem(position);
		commonManager.openWebUrl(this, info.getPrizeName(), info.getDetailsUrl());
	}
}
