/*
 * Singleton that loads the business modules named in a raw JSON config and hands out their apps,
 * filtered by the current user's roles and by which apps the user has selected. init() must run
 * first: it sets the context, registers the sub-managers on BisManagerHandle, and instantiates
 * each class listed under "bisList" by reflection. Selection state is stored through SPUtils under
 * each app's UUID string. Each select or deselect sets hasRefresh so callers can tell the lists
 * changed. The getters build on each other: getBisList filters modules, the app getters flatten
 * their apps, and the Activity and panel getters filter those by type.
 */
package com.lorvetro.evop.bis;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.lorvetro.evop.EvopApp;
import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.amap.MapManager;
import com.lorvetro.evop.bis.cctbus.CctBusManager;
import com.lorvetro.evop.bis.charteredbus.CharteredBusManager;
import com.lorvetro.evop.bis.common.CommonManager;
import com.lorvetro.evop.bis.data.DataManager;
import com.lorvetro.evop.bis.login.LoginManager;
import com.lorvetro.evop.bis.logistics.LogisticsManager;
import com.lorvetro.evop.bis.message.MessageManager;
import com.lorvetro.evop.bis.pay.PayManager;
import com.lorvetro.evop.bis.rentcar.RentCarManager;
import com.lorvetro.evop.bis.shuttlebus.ShuttleBusManager;
import com.lorvetro.evop.bis.specialcar.SpecialCarManager;
import com.lorvetro.evop.bis.user.UserManager;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.framework.bis.BisBaseInfo;
import com.lorvetro.evop.framework.bis.UUIDConstants;
import com.lorvetro.evop.framework.ui.AppBaseViewInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.SPUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BisManager {
	/**
	 * Assigned only in init(); the selection methods pass it to SPUtils, so they depend on init()
	 * having run.
	 */
	private Application context;
	private List<BisBaseInfo> bisList = new ArrayList<>();
	/**
	 * Starts true and is set true by every select and deselect call; only setHasRefresh clears it.
	 */
	private boolean hasRefresh = true;
	private BisManagerHandle bisManagerHandle = BisManagerHandle.getInstance();

	/* Singleton */
	private BisManager() {
	}

	/**
	 * Holder idiom: the JVM creates INSTANCE once, on the first getInstance() call.
	 */
	private static final class BisManagerHolder {
		private static final BisManager INSTANCE = new BisManager();
	}

	public static final BisManager getInstance() {
		return BisManagerHolder.INSTANCE;
	}

	public UserInfo getUserInfo() {
		return bisManagerHandle.getUserManager().getLocalUserInfo();
	}

	/**
	 * Builds a new list each call, so callers can change it without touching bisList. With no user
	 * info, no filtering happens and every loaded module is kept.
	 */
	public List<BisBaseInfo> getBisList() {
		int size = bisList.size();
		List<BisBaseInfo> list = new ArrayList<>();
		for(int i=0; i<size; i++){
			BisBaseInfo bbi = bisList.get(i);
			if (getUserInfo() != null && !getUserInfo().havePermissions(bbi.getRoleInfos()))
				continue;
			list.add(bbi);
		}
		return list;
	}

	/**
	 * Filters twice: only apps of modules that passed getBisList, then each app's own roles are
	 * checked as well.
	 */
	public List<AppBaseInfo> getAllAppsInfo() {
		List<AppBaseInfo> apps = new ArrayList<>();
		List<BisBaseInfo> bisList = getBisList();
		int length = bisList.size();
		for (int i = 0; i < length; i++) {
			List<AppBaseInfo> abis = bisList.get(i).getApps();
			for (AppBaseInfo abi : abis) {
				if (getUserInfo() != null && !getUserInfo().havePermissions(abi.getRoleInfos()))
					continue;
				apps.add(abi);
			}
		}
		return apps;
	}

	/**
	 * Keeps only apps that are View instances.
	 */
	public List<AppBaseInfo> getAllPanelsInfo() {
		List<AppBaseInfo> panels = new ArrayList<>();
		List<AppBaseInfo> apps = getAllAppsInfo();
		int length = apps.size();
		for (int i = 0; i < length; i++) {
			AppBaseInfo app = apps.get(i);
			if (app instanceof View) {
				panels.add(app);
			}
		}
		return panels;
	}

	public List<AppBaseInfo> getAllActivitysInfo() {
		List<AppBaseInfo> acticitys = new ArrayList<>();
		List<AppBaseInfo> apps = getAllAppsInfo();
		int length = apps.size();
		for (int i = 0; i < length; i++) {
			AppBaseInfo app = apps.get(i);
			if (app instanceof Activity) {
				acticitys.add(app);
			}
		}
		return acticitys;
	}

	/**
	 * With a user allowed apps A and B and nothing stored as selected, the first scan finds none.
	 * The default UUIDs are then saved as selected and the list is scanned again, so only defaults
	 * among A and B are returned.
	 */
	public List<AppBaseInfo> getSelectedAppsInfo() {
		List<AppBaseInfo> havePermissionsApps = new ArrayList<>();
		List<BisBaseInfo> bisList = getBisList();
		int length = bisList.size();
		for (int i = 0; i < length; i++) {
			List<AppBaseInfo> list = bisList.get(i).getApps();
			for (AppBaseInfo app : list) {
				if (getUserInfo() != null && !getUserInfo().havePermissions(app.getRoleInfos())) {
					continue;
				}
				havePermissionsApps.add(app);
			}
		}

		List<AppBaseInfo> selectedApps = new ArrayList<>();

		for (AppBaseInfo app : havePermissionsApps) {
			if (isAppSelected(app))
				selectedApps.add(app);
		}
		// If none of the default UUIDs match a permitted app, the result stays empty, but the
		// defaults remain stored and hasRefresh is set.
		if (selectedApps.isEmpty()) {
			selectedApp(UUIDConstants.SpecialCar.MAIN_ACTIVITY);
			selectedApp(UUIDConstants.SpecialCar.ORDER_MGR);
			selectedApp(UUIDConstants.SpecialCar.APPROVE_LIST);
			selectedApp(UUIDConstants.SpecialCar.DRIVER_ORDER_LIST);
			selectedApp(UUIDConstants.SpecialCar.MGR_REPORT);
			selectedApp(UUIDConstants.SpecialCar.DRIVER_ORDERS);
			selectedApp(UUIDConstants.SpecialCar.USER_TRACK_ORDER);

			selectedApp(UUIDConstants.CharteredBus.MAIN_ACTIVITY);
			selectedApp(UUIDConstants.RentCar.MAIN_ACTIVITY);
			selectedApp(UUIDConstants.RentCar.ORDER_LIST);
			selectedApp(UUIDConstants.RentCar.CAR_INFO);
			selectedApp(UUIDConstants.Logistics.CAR_TYPE_LIST);
			selectedApp(UUIDConstants.Logistics.ORDER_MGR);
			selectedApp(UUIDConstants.Insurance.MAIN_ACTIVITY);

			selectedApp(UUIDConstants.ShuttleBus.USER_MAIN_ACTIVITY);
			selectedApp(UUIDConstants.ShuttleBus.DRIVER_MAIN_ACTIVITY);
			// A second scan is needed because selectedApp only writes storage and does not add to
			// selectedApps.
			for (AppBaseInfo app : havePermissionsApps) {
				if (isAppSelected(app))
					selectedApps.add(app);
			}

		}
		return selectedApps;
	}

	public List<AppBaseInfo> getSelectedActivitysInfo() {
		List<AppBaseInfo> acticitys = new ArrayList<>();
		List<AppBaseInfo> apps = getSelectedAppsInfo();
		int length = apps.size();
		for (int i = 0; i < length; i++) {
			AppBaseInfo app = apps.get(i);
			if (app instanceof Activity) {
				acticitys.add(app);
			}
		}
		return acticitys;
	}

	/**
	 * Filters on AppBaseViewInfo, not on View as getAllPanelsInfo does, so the two panel lists can
	 * differ.
	 */
	public List<AppBaseInfo> getSelectedPanelsInfo() {
		List<AppBaseInfo> panels = new ArrayList<>();
		List<AppBaseInfo> apps = getSelectedAppsInfo();
		int length = apps.size();
		for (int i = 0; i < length; i++) {
			AppBaseInfo app = apps.get(i);
			if (app instanceof AppBaseViewInfo) {
				panels.add(app);
			}
		}
		return panels;
	}

	public void selectApps(List<AppBaseInfo> selectedApps) {
		for (AppBaseInfo app : selectedApps) {
			selectedApp(app);
		}
	}

	public void deselectApps(List<AppBaseInfo> selectedApps) {
		for (AppBaseInfo app : selectedApps) {
			deselectedApp(app);
		}
	}

	public void selectedApp(AppBaseInfo app) {
		selectedApp(app.getUUID());
	}

	/**
	 * Stores true under the UUID string and flags a refresh; the value persists across calls.
	 */
	public void selectedApp(UUID uuid) {
		SPUtils.save(context, uuid.toString(), true);
		hasRefresh = true;
	}

	public void deselectedApp(AppBaseInfo app) {
		deselectedApp(app.getUUID());
	}

	public void deselectedApp(UUID uuid) {
		SPUtils.save(context, uuid.toString(), false);
		hasRefresh = true;
	}

	/**
	 * Reads the stored flag for this app's UUID through SPUtils with no explicit default argument.
	 */
	public boolean isAppSelected(AppBaseInfo app) {
		return SPUtils.getBoolean(context, app.getUUID().toString());
	}

	/* init local data */
	public void init() {
		// Reassigned on every call, even when the modules are already loaded.
		context = EvopApp.getInstance();
		// Setup runs only while bisList is empty. If the config yields no classes, a later call
		// repeats the setup and registers new manager instances.
		if (bisList.isEmpty()) {
			bisManagerHandle.setDataManager(new DataManager(context));
			bisManagerHandle.setCommonManager(new CommonManager());
			bisManagerHandle.setMessageManager(new MessageManager());
			bisManagerHandle.setUserManager(new UserManager());
			bisManagerHandle.setLoginManager(new LoginManager());
			bisManagerHandle.setMapManager(new MapManager());
			bisManagerHandle.setLogisticsManager(new LogisticsManager());
			bisManagerHandle.setRentCarManager(new RentCarManager());
			bisManagerHandle.setSpecialCarManager(new SpecialCarManager());
			bisManagerHandle.setCctBusManager(new CctBusManager());
			bisManagerHandle.setCharteredBusManager(new CharteredBusManager());
			bisManagerHandle.setPayManager(new PayManager());
			bisManagerHandle.setShuttleBusManager(new ShuttleBusManager());

			InputStream is = null;
			BufferedReader br = null;
			try {
				is = context.getResources().openRawResource(R.raw.bis_config);
				br = new BufferedReader(new InputStreamReader(is));
				// Bytes are read one at a time straight from the raw stream. baos.toString()
				// decodes them with the platform default charset.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int b;
				while ((b = is.read()) != -1) {
					baos.write(b);
				}
				String s = baos.toString();
				L.i(s);

				JSONObject jBis;

				try {
					jBis = new JSONObject(s);
					// A missing "bisList" key makes getJSONArray throw JSONException, which is
					// caught below and leaves bisList empty.
					JSONArray bisJa = jBis.getJSONArray("bisList");
					if (bisJa != null) {
						int length = bisJa.length();
						for (int i = 0; i < length; i++) {
							try {
								// Each entry must be a fully qualified class name with an
								// accessible no-arg constructor. Entries that fail to load or
								// instantiate are printed and skipped, and the rest keep their
								// array order. A class that is not a BisBaseInfo throws
								// ClassCastException, which is not caught here.
								Class<?> cls = Class.forName(bisJa.optString(i));
								BisBaseInfo bbi = (BisBaseInfo) cls.newInstance();
								bisList.add(bbi);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Both closes share one try, so an exception from closing is only printed.
				try {
					if (is != null)
						is.close();
					if (br != null)
						br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Callers check this to decide whether to rebuild their app lists, and clear it with
	 * setHasRefresh(false).
	 */
	public boolean isHasRefresh() {
		return hasRefresh;
	}

	public void setHasRefresh(boolean hasRefresh) {
		this.hasRefresh = hasRefresh;
	}

}
