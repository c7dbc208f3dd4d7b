/*
 * Loads one repair record by orderId and fills a read-only form with it. onCreateView binds every
 * field view, reads orderId from the arguments and starts the detail request. The callback shows
 * and hides a LoadingDialog, and on an accepted response refresh writes each value into its label,
 * with red highlighting on the emergency level, the fee and the fee party. The cancelable field
 * links the request to the dialog: dismissing the dialog while a request is pending cancels it,
 * and the callback clears the field before dismissing so a finished request is not cancelled.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.bis.rentcar.RentCarManager;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.rentcar.IMaintEnanceDetailResponse;
import com.lorvetro.evop.framework.rentcar.MaintEnance;
import com.lorvetro.evop.framework.ui.PhotoGridView;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;

public class TroubleShootingDetailFragment extends BaseFragment {
   /**
    * The cast requires the manager handle to return the concrete RentCarManager class; any other
    * implementation makes this field initialiser throw ClassCastException.
    */
   private RentCarManager iRentCarManager=(RentCarManager) BisManagerHandle.getInstance().getRentCarManager();
    /**
     * Handle of the pending detail request; the callbacks set it back to null once the request has
     * finished, and the dialog's dismiss listener relies on that.
     */
    private ICancelable cancelable;
    private TextView carPlateTv;//车牌
    private TextView nameTv;//报修人
    private TextView phoneTv;//报修人电话
    private TextView modelTv;//报修车型
    private TextView statusTv;//紧急状态
    private TextView departmentTv;//报修部门
    private TextView mileageTv;//里程
    private TextView repairTimeTv;//报修日期
    private TextView repairAdressTv;//报修地点
    private TextView describeTv;//故障描述
    private PhotoGridView photoGridView;
    private TextView opinionTv;//维修中心意见
    private TextView repairFeeTv;//维修费用
    private TextView responsibilityTv;
    private TextView approvalOpinionsTv;//领导审批意见
    private TextView acceptanceOpinionTv;//验收意见
    private TextView acceptancePersonTv;//验收人
    private TextView acceptanceTimeTv;//验收时间

    private int orderId;
    /**
     * Colour shared by every TextAppearanceSpan in refresh that highlights a value.
     */
    private ColorStateList redColors = ColorStateList.valueOf(0xffff6060);
    private View view;
    private LoadingDialog loadingDialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_trouble_shooting_detail,null);
        carPlateTv=(TextView)view.findViewById(R.id.carPlateTv);
        nameTv=(TextView)view.findViewById(R.id.nameTv);
        phoneTv=(TextView)view.findViewById(R.id.phoneTv);
        modelTv=(TextView)view.findViewById(R.id.modelTv);
        statusTv=(TextView)view.findViewById(R.id.statusTv );
        departmentTv=(TextView)view.findViewById(R.id.departmentTv);
        mileageTv=(TextView)view.findViewById(R.id.mileageTv);
        repairTimeTv=(TextView)view.findViewById(R.id.repairTimeTv);
        repairAdressTv=(TextView)view.findViewById(R.id.repairAdressTv);
        describeTv=(TextView)view.findViewById(R.id.describeTv);
        photoGridView=(PhotoGridView)view.findViewById(R.id.photoGv);
        photoGridView.setTitle("维修报障");
        photoGridView.setEditable(false);
        opinionTv=(TextView)view.findViewById(R.id.opinionTv);
        repairFeeTv=(TextView)view.findViewById(R.id.repairFeeTv);
        responsibilityTv=(TextView)view.findViewById(R.id.responsibilityTv);
        approvalOpinionsTv=(TextView)view.findViewById(R.id.approvalOpinionsTv);
        acceptanceOpinionTv=(TextView)view.findViewById(R.id.acceptanceOpinionTv);
        acceptancePersonTv=(TextView)view.findViewById(R.id.acceptancePersonTv);
        acceptanceTimeTv=(TextView)view.findViewById(R.id.acceptanceTimeTv);
        // Set by TroubleShootingDetailActivity under "orderId"; the cast unboxes it, so the
        // argument must be present.
        orderId=(int)getArguments().getSerializable("orderId");
        getTroubleShootingDetail();
        // Dismissing this dialog while cancelable is still set cancels the request that is in
        // flight.
        loadingDialog=new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(cancelable!=null){
                    cancelable.cancel();
                }
            }
        });
        return view;
    }

    /**
     * 获取故障报修详情数据
     */
    private void getTroubleShootingDetail() {
        // The loading dialog is shown when the request starts; both outcomes clear cancelable
        // before dismissing it.
        cancelable=iRentCarManager.getMaintEnanceDetail(orderId, new ICallback<IMaintEnanceDetailResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception e) {
                T.showShort(getContext(), com.lorvetro.evop.ui.R.string.net_error);
                // Cleared first because dismiss triggers the listener set in onCreateView, which
                // would otherwise cancel this already finished request.
                cancelable=null;
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(IMaintEnanceDetailResponse maintEnanceDetailResponse) {
                cancelable=null;
                loadingDialog.dismiss();
                // State 1 means the record was returned; otherwise the server's message is shown
                // and the form keeps its layout text.
                if(maintEnanceDetailResponse.getState()==1){
                   MaintEnance maintEnance=maintEnanceDetailResponse.getMaintEnanceDetail();
                    refresh(maintEnance);
                }else{
                    T.showShort(getContext(),maintEnanceDetailResponse.getMsg());
                }
            }
        });
    }

    private void refresh(MaintEnance maintEnance){
        carPlateTv.setText(maintEnance.getCarPlate());
        nameTv.setText(maintEnance.getRepairPerson());
        phoneTv.setText(maintEnance.getRepairPersonPhone());
        modelTv.setText("报修车型："+maintEnance.getCarType());
        photoGridView.setItems(maintEnance.getPhotoInfos());
        // Emergency values 1, 2 and 3 map to 紧急, 急 and 一般; any other value leaves statusTv as the
        // layout set it. Each span starts at index 5, just past the five characters of "紧急状态：", so
        // only the level is red.
        if(maintEnance.getEmergency()==1){
            SpannableStringBuilder builder = new SpannableStringBuilder("紧急状态：紧急");
            builder.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 5, builder.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            statusTv.setText(builder);
        }else if(maintEnance.getEmergency()==2){
            SpannableStringBuilder builder = new SpannableStringBuilder("紧急状态：急");
            builder.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 5, builder.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            statusTv.setText(builder);
        }else if(maintEnance.getEmergency()==3){
            SpannableStringBuilder builder = new SpannableStringBuilder("紧急状态：一般");
            builder.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 5, builder.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            statusTv.setText(builder);
        }
        departmentTv.setText("报修部门："+maintEnance.getRepairDepart());
        mileageTv.setText("里程："+maintEnance.getMileage()+"km");
        repairTimeTv.setText("报修日期："+maintEnance.getRepairTime());
        repairAdressTv.setText("报修地点："+maintEnance.getRepairLocation());
        describeTv.setText("故障描述："+maintEnance.getDescribe());
        opinionTv.setText("维修中心意见："+maintEnance.getManitcenterOpinion());
        double manitFee=maintEnance.getManitFee();
        // A fee of 0 reads 暂无; otherwise the double is appended as Java prints it, e.g. 150.0
        // gives "维修费用：150.0元", and the span from index 5 colours only the value.
        SpannableStringBuilder builder1 = new SpannableStringBuilder("维修费用："+(manitFee==0?"暂无":(manitFee+"元")));
        builder1.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 5, builder1.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        repairFeeTv.setText(builder1);
        SpannableStringBuilder builder2 = new SpannableStringBuilder("费用责任方："+maintEnance.getFeePerson());
        // Index 6 skips the six characters of "费用责任方：" so only the party's name is red.
        builder2.setSpan(new TextAppearanceSpan(null, 0, 0, redColors, null), 6, builder2.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        responsibilityTv.setText(builder2);
        approvalOpinionsTv.setText("领导审批意见："+maintEnance.getLeaderOpinion());
        // Check opinion 1 is a pass and 2 a fail; other values leave the acceptance label
        // unchanged.
        if(maintEnance.getCheckOpinion()==1){
            acceptanceOpinionTv.setText("验收意见：合格");
        }else if(maintEnance.getCheckOpinion()==2){
            acceptanceOpinionTv.setText("验收意见：不合格");
        }
        acceptancePersonTv.setText("验收人："+maintEnance.getChecker());
        acceptanceTimeTv.setText("验收时间："+maintEnance.getCheckTime());
    }




    /**
     * Empty override: showing or hiding the fragment does not reload anything, because the record
     * is fetched once per onCreateView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
