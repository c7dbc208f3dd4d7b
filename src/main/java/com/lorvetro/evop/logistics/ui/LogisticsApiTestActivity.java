/*
 * Debug screen that lists eleven logistics API calls. Tapping a row fires the matching
 * ILogisticsManager request with fixed sample arguments. The result is shown in a long toast: the
 * response state and message on success, or the exception message on failure. Row labels are added
 * in onCreate in the same order as the switch cases in onItemClick, so row positions and requests
 * must stay aligned. All requests share one loading dialog and one cancelable field, and
 * dismissing the dialog cancels whichever request was stored last.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.logistics.AdditionServiceInfo;
import com.lorvetro.evop.framework.logistics.AddressInfo;
import com.lorvetro.evop.framework.logistics.IAddCommonAddressResponse;
import com.lorvetro.evop.framework.logistics.IDeleteCommonAddressResponse;
import com.lorvetro.evop.framework.logistics.IGetCarPriceResponse;
import com.lorvetro.evop.framework.logistics.IGetCarTypeListResponse;
import com.lorvetro.evop.framework.logistics.IGetCommonAddressListResponse;
import com.lorvetro.evop.framework.logistics.IHistoryOrderQueryResponse;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.framework.logistics.IOrderCalculateResponse;
import com.lorvetro.evop.framework.logistics.IOrderDetailQueryResponse;
import com.lorvetro.evop.framework.logistics.IOrderImportResponse;
import com.lorvetro.evop.framework.logistics.IOrderStatusUpdateResponse;
import com.lorvetro.evop.framework.logistics.IUpdateCommonAddressResponse;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.util.ArrayList;
import java.util.List;

public class LogisticsApiTestActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Fetched from the shared handle once, when the activity object is created.
     */
    private ILogisticsManager logisticsManager = BisManagerHandle.getInstance().getLogisticsManager();

    private TitleBarView titleBarView;
    private ListView lv;

    /**
     * Holds the row labels. Each label's position selects the case in onItemClick.
     */
    private AbsBaseAdapter<String> adapter;

    private LoadingDialog loadingDialog;
    /**
     * Holds only the handle of the most recent request. Each tap overwrites it.
     */
    private ICancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api_test);

        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.getTitleTv().setText("API调试");

        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(this);

        // Each label holds several lines split by \n: the Chinese name, the API method name and,
        // for the two address edits, a deleteFlag note. binding shows the label text as it is.
        adapter = new AbsBaseAdapter<String>(this, null, R.layout.item_api_test) {
            @Override
            public void binding(int position, View convertView, IViewHolder hd, String item) {
                TextView tv = (TextView) hd.getView(R.id.apiNameTv);
                tv.setText(item);
            }
        };
        adapter.addItem("车型查询\ncarTypeQuery");
        adapter.addItem("收费标准查询\ncarFeeQuery");
        adapter.addItem("常用收发货地址列表\ncommonAddressQuery");
        adapter.addItem("添加常用收发货地址\ncommonAddressAdd");
        // The update and delete rows differ only in the deleteFlag text of their labels. Position
        // 4 calls updateCommonAddress and position 5 calls deleteCommonAddress.
        adapter.addItem("修改常用收发货地址\ncommonAddressUpdate\ndeleteFlag=1");
        adapter.addItem("删除常用收发货地址\ncommonAddressUpdate\ndeleteFlag=0");
        adapter.addItem("订单导入\norderImport");
        adapter.addItem("历史订单查询\nhistoryOrderQuery");
        adapter.addItem("订单详情\norderDetailQuery");
        adapter.addItem("运输订单计算\norderCalculate");
        adapter.addItem("订单状态更新\norderStatusUpdate");
        lv.setAdapter(adapter);

        // Dismissing the dialog, whether by the user or by a callback, cancels the stored request.
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position is the tapped row index, 0 to 10 for the labels above. Any other value falls
        // through to the empty default, and no request is made.
        switch (position){
            case 0:
                // Every case follows the same pattern: onStart shows the loading dialog, and both
                // onFailure and onSuccess show a toast and dismiss the dialog, so the dialog
                // closes whatever the outcome.
                cancelable = logisticsManager.getCarTypeList(new ICallback<IGetCarTypeListResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showLong(getApplicationContext(), exception.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IGetCarTypeListResponse httpResponse) {
                        // Only state and msg are read from the response. For example, a reply with
                        // state 1 and msg "ok" shows "state=1,msg=ok".
                        T.showLong(getApplicationContext(), "state=" + httpResponse.getState() + ",msg=" + httpResponse.getMsg());
                        loadingDialog.dismiss();
                    }
                });
                break;
            case 1:
                // Calls getCarPrice with the fixed first argument "0".
                cancelable = logisticsManager.getCarPrice("0",new ICallback<IGetCarPriceResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showLong(getApplicationContext(), exception.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IGetCarPriceResponse httpResponse) {
                        T.showLong(getApplicationContext(), "state=" + httpResponse.getState() + ",msg=" + httpResponse.getMsg());
                        loadingDialog.dismiss();
                    }
                });
                break;
            case 2:
                // Passes 1 and 10, the same pair the history query below names currentPage and
                // pageSize.
                cancelable = logisticsManager.getCommonAddressList(1, 10, new ICallback<IGetCommonAddressListResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showLong(getApplicationContext(), exception.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IGetCommonAddressListResponse httpResponse) {
                        T.showLong(getApplicationContext(), "state=" + httpResponse.getState() + ",msg=" + httpResponse.getMsg());
                        loadingDialog.dismiss();
                    }
                });
                break;
            case 3:
                // Sends a newly built AddressInfo with none of its fields set here.
                AddressInfo addressInfo0 =new AddressInfo();
                cancelable = logisticsManager.addCommonAddress(addressInfo0, new ICallback<IAddCommonAddressResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showLong(getApplicationContext(), exception.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IAddCommonAddressResponse httpResponse) {
                        T.showLong(getApplicationContext(), "state=" + httpResponse.getState() + ",msg=" + httpResponse.getMsg());
                        loadingDialog.dismiss();
                    }
                });
                break;
            case 4:
                // The update sends the hard-coded id 1 together with another new AddressInfo that
                // has no fields set here.
                int addressId1 = 1;
                AddressInfo addressInfo1 =new AddressInfo();
                cancelable = logisticsManager.updateCommonAddress(addressId1, addressInfo1, new ICallback<IUpdateCommonAddressResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showLong(getApplicationContext(), exception.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IUpdateCommonAddressResponse httpResponse) {
                        T.showLong(getApplicationContext(), "state=" + httpResponse.getState() + ",msg=" + httpResponse.getMsg());
                        loadingDialog.dismiss();
                    }
                });
                break;
            case 5:
                // The delete uses the same hard-coded id 1 as the update row. Running position 4
                // and then 5 therefore targets the same address.
                int addressId2 = 1;
                cancelable = logisticsManager.deleteCommonAddress(addressId2, new ICallback<IDeleteCommonAddressResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showLong(getApplicationContext(), exception.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IDeleteCommonAddressResponse httpResponse) {
                        T.showLong(getApplicationContext(), "state=" + httpResponse.getState() + ",msg=" + httpResponse.getMsg());
                        loadingDialog.dismiss();
                    }
                });
                break;
            case 6:
                // Imports a newly built OrderInfo with no fields set here.
                OrderInfo orderInfo0 =new OrderInfo();
                cancelable =logisticsManager.orderImport(orderInfo0, new ICallback<IOrderImportResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showLong(getApplicationContext(), exception.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IOrderImportResponse httpResponse) {
                        T.showLong(getApplicationContext(), "state=" + httpResponse.getState() + ",msg=" + httpResponse.getMsg());
                        loadingDialog.dismiss();
                    }
                });
                break;
            case 7:
                // Status 0, page 1 and 10 per page, as the local variable names say.
                int status0 = 0;
                int currentPage0 =1;
                int pageSize0 =10;
                cancelable =logisticsManager.historyOrderQuery(status0, currentPage0, pageSize0, new ICallback<IHistoryOrderQueryResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showLong(getApplicationContext(), exception.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IHistoryOrderQueryResponse httpResponse) {
                        T.showLong(getApplicationContext(), "state=" + httpResponse.getState() + ",msg=" + httpResponse.getMsg());
                        loadingDialog.dismiss();
                    }
                });
                break;
            case 8:
                // Looks up details for the fixed order number "123456".
                String orderNo1 ="123456";
                cancelable =logisticsManager.orderDetailQuery(orderNo1, new ICallback<IOrderDetailQueryResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showLong(getApplicationContext(), exception.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IOrderDetailQueryResponse httpResponse) {
                        T.showLong(getApplicationContext(), "state=" + httpResponse.getState() + ",msg=" + httpResponse.getMsg());
                        loadingDialog.dismiss();
                    }
                });
                break;
            case 9:
                // Builds two default LocationInfo entries and one default AdditionServiceInfo.
                List<LocationInfo> locationInfos=new ArrayList<>();
                locationInfos.add(new LocationInfo());
                locationInfos.add(new LocationInfo());

                List<AdditionServiceInfo> serviceInfos=new ArrayList<>();
                serviceInfos.add(new AdditionServiceInfo());

                // All four string arguments are empty and both doubles are 0.0. Only the list
                // sizes differ from an empty call: two locations and one service.
                cancelable = logisticsManager.orderCalculate("","","",0.0,0.0,"",serviceInfos ,locationInfos,new ICallback<IOrderCalculateResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showLong(getApplicationContext(), exception.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IOrderCalculateResponse httpResponse) {
                        T.showLong(getApplicationContext(), "state=" + httpResponse.getState() + ",msg=" + httpResponse.getMsg());
                        loadingDialog.dismiss();
                    }
                });
                break;
            case 10:
                // orderStatusUpdate takes only the callback, so this row sends no sample data.
                cancelable = logisticsManager.orderStatusUpdate(new ICallback<IOrderStatusUpdateResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        T.showLong(getApplicationContext(), exception.getMessage());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(IOrderStatusUpdateResponse httpResponse) {
                        T.showLong(getApplicationContext(), "state=" + httpResponse.getState() + ",msg=" + httpResponse.getMsg());
                        loadingDialog.dismiss();
                    }
                });
                break;
            // Positions outside 0 to 10 do nothing and leave cancelable as it was.
            default:;

        }
    }
}
