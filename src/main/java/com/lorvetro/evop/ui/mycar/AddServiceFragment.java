/*
 * Collects a service request (contact name and phone, plus a begin and an end time) and sends it
 * with IRentCarManager.submitServiceRequest. The contact fields are prefilled from the local user,
 * and each time field gets its value from a date-time picker that stores the picked Date in the
 * field's tag. submit checks the tags, but sends the formatted texts. While the request runs, a
 * loading dialog is shown and the shared cancelable field holds the request. Dismissing the dialog
 * or destroying the fragment cancels it, and the callbacks clear the field before they dismiss, so
 * a finished request is never cancelled.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.framework.rentcar.IServiceRequestResponse;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.util.Date;

/**
 * 服务请求: the customer's contact and the wanted service period, sent with
 * IRentCarManager.submitServiceRequest.
 */
public class AddServiceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Fetched when the fragment is constructed, before any view exists, so it is ready by the time
     * submit runs.
     */
    private IRentCarManager iRentCarManager = BisManagerHandle.getInstance().getRentCarManager();
    private View view;
    private TextView customerNameEt; // 联系人
    private TextView customerTelEt; // 联系电话
    private TextView serviceBeginTv; // 服务开始时间
    private TextView serviceEndTv; // 服务结束时间
    private Button submitBtn;
    private LoadingDialog loadingDialog;
    /**
     * Handle of the submission in flight. Callbacks clear it, and onDestroy and the loading
     * dialog's dismiss listener cancel whatever it still holds.
     */
    private ICancelable cancelable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_service, container, false);
        customerNameEt = (TextView) view.findViewById(R.id.customerNameEt);
        customerTelEt = (TextView) view.findViewById(R.id.customerTelEt);
        serviceBeginTv = (TextView) view.findViewById(R.id.serviceBeginTv);
        serviceBeginTv.setOnClickListener(this);
        serviceEndTv = (TextView) view.findViewById(R.id.serviceEndTv);
        serviceEndTv.setOnClickListener(this);
        submitBtn = (Button) view.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        // Any dismissal cancels a pending request, including the user closing the dialog while the
        // request runs.
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        // Contact fields are prefilled from the locally stored user.
        UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
        if (userInfo != null) {
            customerNameEt.setText(userInfo.getName());
            customerTelEt.setText(userInfo.getPhone());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels a request still in flight, so none of its callbacks touch the dialog or activity
        // after destruction.
        if (cancelable != null) {
            cancelable.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both time fields share one handler; the picker writes back into whichever field was
        // tapped.
        if (v == serviceBeginTv || v == serviceEndTv) {
            pickTime((TextView) v);
        }
        if (v == submitBtn) {
            submit();
        }
    }

    /**
     * Opens the date-time picker for one of the two time fields. As in the repair form, the chosen
     * Date is kept in the view's tag, so the picker reopens on it.
     */
    private void pickTime(final TextView timeTv) {
        // The tag is null until a date has been picked, so the first open starts at the current
        // time.
        Date tag = (Date) timeTv.getTag();
        new SlideDateTimePicker.Builder(((FragmentActivity) getContext()).getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        // Text and tag come from the same Date, so the string that is sent always
                        // matches the Date that was validated.
                        timeTv.setText(DateFormat.format("yyyy-MM-dd kk:mm:ss", date));
                        timeTv.setTag(date);
                    }

                    @Override
                    public void onDateTimeCancel() {
                    }
                })
                .setInitialDate(tag == null ? new Date() : tag)
                .setIs24HourTime(true)
                .build()
                .show();
    }

    /**
     * Each check runs in order, and the first one that fails shows a toast and stops; nothing is
     * sent unless all pass.
     */
    private void submit() {
        String customerName = customerNameEt.getText().toString().trim();
        String customerTel = customerTelEt.getText().toString().trim();
        // The formatted texts from the pickers are what the request carries; the Date tags below
        // are used only to validate.
        String serviceBegin = serviceBeginTv.getText().toString().trim();
        String serviceEnd = serviceEndTv.getText().toString().trim();
        Date begin = (Date) serviceBeginTv.getTag();
        Date end = (Date) serviceEndTv.getTag();
        if (customerName.length() == 0) {
            T.showShort(getContext(), "请输入联系人姓名");
        } else if (customerTel.length() == 0) {
            T.showShort(getContext(), "请输入联系电话");
        } else if (!Utils.isModilePhone(customerTel)) {
            T.showShort(getContext(), "联系电话格式不正确");
        } else if (begin == null) {
            T.showShort(getContext(), "请选择服务开始时间");
        } else if (end == null) {
            T.showShort(getContext(), "请选择服务结束时间");
        } else if (!end.after(begin)) {
            T.showShort(getContext(), "服务结束时间需晚于开始时间");
        } else {
            // The customer id may be 0 when the local user is missing or its id is not numeric.
            cancelable = iRentCarManager.submitServiceRequest(getCustomerId(), customerName, customerTel, serviceBegin, serviceEnd,
                    new ICallback<IServiceRequestResponse>() {
                        @Override
                        public void onStart() {
                            // The dialog is shown only once the request starts, so the dismiss
                            // listener has a request to cancel.
                            loadingDialog.show();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // Cleared before dismissing, so the dismiss listener does not cancel a
                            // finished request.
                            cancelable = null;
                            loadingDialog.dismiss();
                            T.showShort(getContext(), com.lorvetro.evop.ui.R.string.net_error);
                        }

                        @Override
                        public void onSuccess(IServiceRequestResponse httpResponse) {
                            cancelable = null;
                            loadingDialog.dismiss();
                            // Only state 1 counts as accepted: the response's
                            // submintServiceRequest is called and the host activity closes. Any
                            // other state shows the server message and keeps the form for another
                            // try.
                            if (httpResponse.getState() == 1) {
                                httpResponse.submintServiceRequest();
                                T.showShort(getContext(), "提交成功");
                                getActivity().finish();
                            } else {
                                T.showShort(getContext(), httpResponse.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * Id of the logged-in user as a number; 0 when there is none or it is not numeric.
     */
    private int getCustomerId() {
        UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
        if (userInfo != null) {
            try {
                // For example, "123" gives 123 and "00042" gives 42, while "abc" throws, is
                // logged, and falls through to 0.
                return Integer.parseInt(userInfo.getId());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
