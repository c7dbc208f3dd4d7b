/*
 * Collects the cargo count, weight, volume and remark for a logistics order and sets them as this
 * activity's result. Fields are prefilled from the OrderInfo passed in the launching Intent. The
 * CarTypeInfo extra supplies weight and volume caps that the submit listener enforces. onCreate
 * binds the views and then calls refresh(), which fills the fields and computes the caps; the
 * submit listener then validates the fields in order. Tapping a preset in the remark grid appends
 * it to the remark text through onItemSelected.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.framework.logistics.CarTypeInfo;
import com.lorvetro.evop.framework.logistics.OrderInfo;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.view.CustomTextWatcher;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.util.List;
import java.util.UUID;

/**
 * @Description:物流：订单货物信息信息
 */
public class LogisticsCargoInfoActivity extends AppBaseActivity implements CargoRemarkGridView.OnItemSelectedCallback{

    private TitleBarView titleBar;

    private EditText countEt;
    private EditText weightEt;
    private EditText volumeEt;
    private EditText remarkEt;
    private TextView remarkCountTv;
    private CargoRemarkGridView cargoRemarkGridView;
    private Button submitBtn;

    private OrderInfo orderInfo;
    private CarTypeInfo carTypeInfo;
    //载重重量
    private double loadWeight;
    //载重体积
    private double loadCubage;


    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isNeedLogin() below returns false, so this branch is skipped and the screen is always
        // built.
        if (isNeedLogin() && !loginManager.isLogin()) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("loginAction"));
            finish();
        } else {

            setContentView(R.layout.activity_logistics_cargoinfo);

            titleBar = (TitleBarView) findViewById(R.id.titBar);
            titleBar.getTitleTv().setText("货物信息");

            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
            carTypeInfo=(CarTypeInfo)getIntent().getSerializableExtra("carTypeInfo");

            countEt = (EditText) findViewById(R.id.countEt);
            weightEt = (EditText) findViewById(R.id.weightEt);
            volumeEt = (EditText) findViewById(R.id.volumeEt);

            remarkEt = (EditText) findViewById(R.id.remarkEt);
            // The watcher writes to remarkCountTv, which is only assigned a few lines below;
            // refresh() sets the remark text and fires this watcher, so remarkCountTv must be
            // bound before refresh() runs. Typing 12 characters shows "12/60".
            remarkEt.addTextChangedListener(new CustomTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    remarkCountTv.setText(String.format("%s/60", s.length()));
                }
            });
            remarkCountTv = (TextView) findViewById(R.id.remarkCountTv);
            cargoRemarkGridView=(CargoRemarkGridView)findViewById(R.id.remarkGv);
            cargoRemarkGridView.setOnItemSelectedCallback(this);

            // Needs every EditText bound first, and must run before any submit so loadWeight and
            // loadCubage hold the car type's caps.
            refresh();

            submitBtn = (Button) findViewById(R.id.submitBtn);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //1.货物件数
                    String count=countEt.getText().toString();
                    // Count is only checked for emptiness (not trimmed); it is parsed with
                    // Integer.parseInt when the result is built.
                    if(count.length()<=0){
                        T.showShort(getApplicationContext(),"请填写货物数量");
                        return;
                    }
                    //2.货物重量
                    String weight=weightEt.getText().toString().trim();
                    if(weight.length()<=0){
                        T.showShort(getApplicationContext(),"请填写货物重量");
                        return;
                    }
                    // The cap applies only when loadWeight is positive. With a load weight of 1.5,
                    // loadWeight is 1500.0, and entering 1600 is rejected with "货物重量不能超过1500.0千克".
                    double dWeight=Double.parseDouble(weight);
                    if(loadWeight>0&&dWeight>loadWeight){
                        T.showShort(getApplicationContext(),"货物重量不能超过"+loadWeight+"千克");
                        return;
                    }
                    //3.货物体积
                    String volume=volumeEt.getText().toString().trim();
                    if(volume.length()<=0){
                       T.showShort(getApplicationContext(),"请填写货物体积");
                        return;
                    }
                    double dCubage=Double.parseDouble(volume);
                    if(dCubage<=0){
                        T.showShort(getApplicationContext(),"货物体积必须大于0");
                        return;
                    }
                    // Same rule as weight: with loadCubage 8.0, entering 9 is rejected and 8
                    // passes.
                    if(loadCubage>0&&dCubage>loadCubage){
                        T.showShort(getApplicationContext(),"货物体积不能超过"+loadCubage+"立方");
                        return;
                    }
                    //4.货物备注
                    String remark=remarkEt.getText().toString().trim();

                    Intent intent=new Intent();
                    intent.putExtra("count",Integer.parseInt(count));
                    intent.putExtra("weight",Double.parseDouble(weight));
                    intent.putExtra("volume",Double.parseDouble(volume));
                    // An empty remark is returned as "无" rather than an empty string.
                    intent.putExtra("remark",TextUtils.isEmpty(remark)?"无":remark);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
    }


    private void refresh() {
        if(orderInfo!=null){
            // Zero totals leave the field blank, so the hint with the load limit shows instead of
            // "0".
            countEt.setText(orderInfo.getTotalNum()==0?"":orderInfo.getTotalNum()+"");
            weightEt.setText(orderInfo.getTotalWeight()==0?"":orderInfo.getTotalWeight()+"");
            volumeEt.setText(orderInfo.getTotalVolume()==0?"":orderInfo.getTotalVolume()+"");
            remarkEt.setText(orderInfo.getRemark());
        }

        if(carTypeInfo!=null){
            // Times 1000 gives the kilogram figure used in the hint and error text, e.g. 2 becomes
            // 2000.0 and the hint reads "不超过2000.0千克".
            loadWeight=carTypeInfo.getLoadWeight()*1000;
            loadCubage=carTypeInfo.getLoadCubage();
            //动态设置显示
            weightEt.setHint("不超过"+loadWeight+"千克");
            volumeEt.setHint("不超过"+loadCubage+"立方");
        }
    }

    @Override
    public UUID getUUID() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescribe() {
        return null;
    }

    @Override
    public boolean isNeedLogin() {
        return false;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        return null;
    }


    @Override
    public void onItemSelected(GridView gridView, String item) {
        // Joins presets with a full-width comma: the remark "易碎" plus the selected item "防潮"
        // becomes "易碎，防潮". Emptiness is judged on trimmed text, so a blank field gets no leading
        // comma.
        String remark=remarkEt.getText().toString().trim();
        if(TextUtils.isEmpty(remark)){
            remarkEt.append(item);
        }else{
            remarkEt.append("，"+item);
        }
    }
}
