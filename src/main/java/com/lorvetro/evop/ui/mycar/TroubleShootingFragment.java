/*
 * A fault repair order form that collects contact, vehicle, urgency, date, mileage, department,
 * location and description fields and sends them through the rent-car manager. onCreateView binds
 * the views, fills contact name and phone from the locally stored user, and starts a location
 * lookup whose result supplies the address text and a "longitude,latitude" coordinate string.
 * Photos come from two sources: one picked image that is uploaded at once, with its URL kept in
 * imageUrl, and a PhotoGridView whose URLs take precedence at submit time. The cancelable field
 * holds whichever request started last; dismissing the loading dialog or destroying the fragment
 * cancels it.
 */
package com.lorvetro.evop.ui.mycar;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IProgressCallback;
import com.lorvetro.evop.framework.bis.IResponse;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.common.IImageUploadResponse;
import com.lorvetro.evop.framework.rentcar.IMaintenanceOrderAddResponse;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.framework.ui.PhotoGridView;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;
import com.lorvetro.evop.utils.Utils;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 故障报修
 */
public class TroubleShootingFragment extends BaseFragment implements GalleryFinal.OnHanlderResultCallback, View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Taken from the singleton handle when the fragment is constructed, like the other two manager
     * fields.
     */
    private IRentCarManager iRentCarManager = BisManagerHandle.getInstance().getRentCarManager();
    private View view;
    private TextView personNameEt; // 联系人
    private TextView personPhoneEt; // 联系人电话
    private TextView carNoEt; // 车牌号
    private TextView carModelEt; // 车型
    private TextView mileageEt; // 车辆公里数
    private TextView departmentEt; // 报修主体-部门
    private TextView addressEt; // 故障详细地址
    private TextView locationBtn;// 选择其他位置
    private TextView describeEt; // 故障描述
    private TextView guaranteeTimeTv;// 报修日期
    private RadioGroup chargeStateRg;
    private RadioButton urgentRb;  // 加急
    private RadioButton emergencyRb; // 紧急
    private RadioButton commonlyRb; // 普通
    private ImageView imageIv; // 图片
    private PhotoGridView photoGridView; // 图片
    private ImageView uploadIv; // 上传图片
    private TextView progressTv; // 进度条
    private ScrollView scrollView;
    private Button submitBtn;
    private Button uploadBtn;
    private CheckBox originalImageCb;
    private ICommonManager commonManager = BisManagerHandle.getInstance().getCommonManager();
    private IMapManager mapManager = BisManagerHandle.getInstance().getMapManager();
    private File imageFile; // 图片文件
    private LocationInfo locationInfo;
    /**
     * Set only by setLocationInfo when a non-null location arrives; submit refuses to send while
     * it is empty, so typing an address by hand is not enough.
     */
    private String coordinate; // 经度和纬度
    private LoadingDialog loadingDialog;
    /**
     * Shared by the order submission and the single-image upload. Each start overwrites it, and
     * each callback resets it to null so a later dismiss or onDestroy does not cancel a finished
     * request.
     */
    private ICancelable cancelable;
    /**
     * Stays 0 until onCheckedChanged sees one of the three buttons checked; submit will not send
     * while the radio group has no selection.
     */
    private int emergency; // 紧急状态 1.加急 2.紧急 3.普通
    /**
     * Filled by a successful single-image upload; at submit it is replaced by the grid's URLs when
     * those are non-empty, and sent as an empty string when still null.
     */
    private String imageUrl; // 图片地址
    private String thumbnailPhoto; // 缩略图地址

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view to its
        // container itself.
        view = inflater.inflate(R.layout.fragment_trouble_shooting, null);
        scrollView = (ScrollView) view.findViewById(R.id.submitOrderSv); // 滚动条
        guaranteeTimeTv = (TextView) view.findViewById(R.id.guaranteeTimeTv);
        guaranteeTimeTv.setOnClickListener(this);
        chargeStateRg = (RadioGroup) view.findViewById(R.id.chargeStateRg);
        chargeStateRg.setOnCheckedChangeListener(this);
        urgentRb = (RadioButton) view.findViewById(R.id.urgentRb);
        emergencyRb = (RadioButton) view.findViewById(R.id.emergencyRb);
        commonlyRb = (RadioButton) view.findViewById(R.id.commonlyRb);
        submitBtn = (Button) view.findViewById(R.id.submitBtn); // 提交
        submitBtn.setOnClickListener(this);
        uploadBtn = (Button) view.findViewById(R.id.uploadBtn); // 上传图片
        uploadBtn.setOnClickListener(this);
        originalImageCb = (CheckBox) view.findViewById(R.id.originalImageCb);
        originalImageCb.setOnCheckedChangeListener(this);
        // Gives the original-image checkbox a 16dp selector icon, slightly smaller than the 18dp
        // icons on the urgency buttons.
        setOriginalImageCb(originalImageCb);
        // 上传图片、位置信息等
        personNameEt = (TextView) view.findViewById(R.id.personNameEt);
        personPhoneEt = (TextView) view.findViewById(R.id.personPhoneEt);
        carNoEt = (TextView) view.findViewById(R.id.carNoEt);
        carModelEt = (TextView) view.findViewById(R.id.carModelEt);
        mileageEt = (TextView) view.findViewById(R.id.mileageEt);
        departmentEt = (TextView) view.findViewById(R.id.departmentEt);
        addressEt = (TextView) view.findViewById(R.id.addressEt);
        locationBtn = (TextView) view.findViewById(R.id.locationBtn);
        describeEt = (TextView) view.findViewById(R.id.describeEt);
        photoGridView = (PhotoGridView) view.findViewById(R.id.photoGv);
        photoGridView.setTitle("维修报障");
        uploadIv = (ImageView) view.findViewById(R.id.uploadIv);
        imageIv = (ImageView) view.findViewById(R.id.imageIv); // 图片
        imageIv.setOnClickListener(this);
        progressTv = (TextView) view.findViewById(R.id.uploadProgressTv); // 进度条
        // Stays hidden until an upload's onStart calls setUploadProgress(0).
        progressTv.setVisibility(View.GONE);
        locationBtn.setOnClickListener(this);
        uploadIv.setOnClickListener(this);
        setRadioButton();
        // Dismissing the dialog, whether from code or by the user, cancels any request still held
        // in cancelable.
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        // The button stays disabled until the first location callback re-enables it and restores
        // its normal label.
        locationBtn.setText("正在定位…");
        locationBtn.setEnabled(false);

        mapManager.mapLocation(getActivity(), new IMapManager.LocationCallback() {

            @Override
            public void onLocationResult(LocationInfo locationInfo) {
                // A null result clears locationInfo but leaves the previous address text and
                // coordinate untouched.
                setLocationInfo(locationInfo);
                locationBtn.setText("选择其他位置");
                locationBtn.setEnabled(true);
            }
        });
        // The contact fields are prefilled only when a local user exists; otherwise they start
        // empty and submit asks for them.
        UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
        if (userInfo != null) {
            personNameEt.setText(userInfo.getName());
            personPhoneEt.setText(userInfo.getPhone());
        }
        return view;
    }


    /**
     * 根据位置信息设置UI。
     */
    private void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
        if (locationInfo != null) {
            addressEt.setText(locationInfo.getAddress());
            // For longitude 113.26 and latitude 23.13 this gives "113.26,23.13", longitude first.
            coordinate = String.format("%s,%s", locationInfo.getLongitude(), locationInfo.getLatitude());
        }
    }

    /**
     * 设置上传进度。
     *
     * @param progress 小于0时隐藏进度
     */
    private void setUploadProgress(int progress) {
        // A negative value hides the view; the text is still set, but "-1%" is never visible. An
        // upload start passes 0 and shows "0%".
        progressTv.setVisibility(progress < 0 ? View.GONE : View.VISIBLE);
        progressTv.setText(progress + "%");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        // Cancels an in-flight submission or single-image upload, then any grid uploads, before
        // the fragment is torn down.
        if (cancelable != null) {
            cancelable.cancel();
        }
        photoGridView.cancelAllUpload();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // 选择图片
        if (view == uploadIv) {
            // The picker reports back through this fragment's onHanlderSuccess and
            // onHanlderFailure.
            commonManager.openPhotoPicker(getContext(), false, 0, this);
        }
        if (view == locationBtn) {
            if (locationInfo != null) {
                locationInfo.getCity();
            }
            //选择其他位置
            mapManager.searchLocationActivity(getActivity(), "city", locationInfo, 0, new IMapManager.SelectMapLocationCallback() {

                @Override
                public void onSelected(LocationInfo locationInfo) {
                    setLocationInfo(locationInfo);
                }
            });
        }
        if (view == imageIv) {
            // The preview opens only after an image has been picked, and it shows the local file,
            // not the uploaded URL.
            if (imageFile != null) {
                // 查看图片
                commonManager.openImageUrl(getActivity(), "报修", imageFile.getAbsolutePath());
            }
        }
        if (view == guaranteeTimeTv) {
            // The tag holds the last chosen Date, so the picker reopens on that value, or on the
            // current time the first time.
            Date tag = (Date) guaranteeTimeTv.getTag();
            new SlideDateTimePicker.Builder(((FragmentActivity) getContext()).getSupportFragmentManager())
                    .setListener(new SlideDateTimeListener() {
                        @Override
                        public void onDateTimeSet(Date date) {
                            // This displayed text is what submit sends as the repair date; the
                            // Date object goes into the tag for the next opening.
                            guaranteeTimeTv.setText(DateFormat.format("yyyy-MM-dd kk:mm:ss", date));
                            guaranteeTimeTv.setTag(date);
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
        // 上传
        if (uploadBtn == view) {
            // The second argument carries the original-image checkbox state into the grid upload.
            photoGridView.upload(true, originalImageCb.isChecked());
        }
        if (view == submitBtn) { // 提交
            // Submitting is blocked while grid photos are uploading. When every grid photo is
            // uploaded it submits directly; otherwise the user is asked first.
            if (photoGridView.isUploading()) {
                T.showShort(getContext(), "正在上传图片，请稍候...");
            } else {
                if (photoGridView.isUploadAll()) {
                    submit();
                } else {
                    // The cancel button becomes "upload later", which submits without the pending
                    // photos; the confirm button becomes "upload now".
                    final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.getCancelBtn().setText("暂不上传");
                    confirmDialog.getConfirmBtn().setText("立即上传");
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v == confirmDialog.getCancelBtn()) {
                                confirmDialog.dismiss();
                                submit();
                            }
                            if (v == confirmDialog.getConfirmBtn()) {
                                // This starts the same grid upload as the upload button but does
                                // not submit; the user presses submit again once uploading
                                // finishes.
                                uploadBtn.performClick();
                            }
                        }
                    };
                    // One listener serves both buttons and tells them apart by identity: it is set
                    // directly on the cancel button and passed to showDialog.
                    confirmDialog.getCancelBtn().setOnClickListener(clickListener);
                    confirmDialog.showDialog("上传确认", "您有图片未上传，是否先上传图片？", clickListener);
                }
            }

        }
    }

    private void setOriginalImageCb(CheckBox cb) {
        int size = ScreenUtils.dip2px(getContext(), 16);
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set to a
        // 16dp square first.
        Drawable drawable = getActivity().getResources().getDrawable(com.lorvetro.evop.ui.R.drawable.radio_btn_sltr);
        drawable.setBounds(0, 0, size, size);
        cb.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 提交操作。
     */
    private void submit() {
        String personName = personNameEt.getText().toString().trim();
        String personPhone = personPhoneEt.getText().toString().trim();
        String carNo = carNoEt.getText().toString().trim();
        String carModel = carModelEt.getText().toString().trim();
        // Empty or non-numeric text, such as "abc", throws, leaves mileage at 0, and then fails
        // the mileage check below with the request to enter mileage.
        double mileage = 0;
        try {
            mileage = Double.parseDouble(mileageEt.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String department = departmentEt.getText().toString().trim();
        String address = addressEt.getText().toString().trim();
        String describe = describeEt.getText().toString().trim();
        String guaranteeTime = guaranteeTimeTv.getText().toString().trim();
        // Checks run in a fixed order and only the first failure is shown; no request is made
        // until all of them pass.
        if (personName.length() == 0) {
            T.showShort(getContext(), "请输入报修人姓名");
        } else if (personPhone.length() == 0) {
            T.showShort(getContext(), "请输入报修人手机号码");
        } else if (!Utils.isModilePhone(personPhone)) {
            T.showShort(getContext(), "报修人手机号码格式不正确");
        } else if (carNo.length() == 0) {
            T.showShort(getContext(), "请输入报修车牌号");
        } else if (!Utils.isCarPlate(carNo)) {
            T.showShort(getContext(), "车牌号格式不正确，正确格式如：粤T12345");
        } else if (carModel.length() == 0) {
            T.showShort(getContext(), "请输入报修车型号");
        } else if (chargeStateRg.getCheckedRadioButtonId() == -1) {
            T.showShort(getContext(), "请选择紧急状态");
        } else if (guaranteeTime.length() == 0) {
            T.showShort(getContext(), "请选择报修日期");
        } else if (mileage == 0) {
            T.showShort(getContext(), "请输入车辆里程数");
        } else if (department.length() == 0) {
            T.showShort(getContext(), "请输入报修的部门");
        } else if (address.length() == 0) {
            T.showShort(getContext(), "请输入报修的地点");
        } else if (TextUtils.isEmpty(coordinate)) {
            T.showShort(getContext(), "请选择报修位置");
        } else if (describe.length() == 0) {
            T.showShort(getContext(), "请描述故障内容");
        } else {
            // 从图片控件中获取图片地址
            String gridPhotoUrls = photoGridView.getPhotoUrls();
            // Grid URLs override the single-image URL only when non-empty, so an earlier single
            // upload still gets sent when the grid has none.
            if (!TextUtils.isEmpty(gridPhotoUrls)) {
                imageUrl = gridPhotoUrls;
            }
            // The thumbnail always comes from the grid; a null value is sent as an empty string.
            thumbnailPhoto = photoGridView.getThumbPhotoUrls();
            // The returned handle is kept so that dismissing the loading dialog cancels this
            // request.
            cancelable = iRentCarManager.addMaintenanceOrder(personName, personPhone, carNo, carModel, emergency, guaranteeTime,
                    mileage, department, address, coordinate, imageUrl == null ? "" : imageUrl, thumbnailPhoto == null ? "" : thumbnailPhoto, describe,
                    new ICallback<IMaintenanceOrderAddResponse>() {
                        @Override
                        public void onStart() {
                            loadingDialog.show();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            T.showShort(getContext(), com.lorvetro.evop.ui.R.string.net_error);
                            // Cleared before the dismiss, because the dialog's dismiss listener
                            // cancels whatever cancelable still holds.
                            cancelable = null;
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(IMaintenanceOrderAddResponse httpResponse) {
                            cancelable = null;
                            loadingDialog.dismiss();
                            // State 1 means the order was accepted: the response records the order
                            // and the host activity closes. Any other state shows the server's
                            // message and keeps the form open.
                            if (httpResponse.getState() == 1) {
                                httpResponse.addMaintenanceOrder();
                                getActivity().finish();
                            } else {
                                T.showShort(getContext(), httpResponse.getMsg());
                            }
                        }
                    });
        }
    }

    private void setRadioButton() {
        // Each button gets its own drawable object, each with its own 18dp square bounds.
        int size = ScreenUtils.dip2px(getContext(), 18);
        Drawable urgentRadioDrawable = getResources().getDrawable(com.lorvetro.evop.ui.R.drawable.radio_btn_sltr);
        urgentRadioDrawable.setBounds(0, 0, size, size);// 必须设置图片大小，否则不显示
        urgentRb.setCompoundDrawables(urgentRadioDrawable, null, null, null);

        Drawable emergencyRadioDrawable = getResources().getDrawable(com.lorvetro.evop.ui.R.drawable.radio_btn_sltr);
        emergencyRadioDrawable.setBounds(0, 0, size, size);// 必须设置图片大小，否则不显示
        emergencyRb.setCompoundDrawables(emergencyRadioDrawable, null, null, null);

        Drawable commonlyRadioDrawable = getResources().getDrawable(com.lorvetro.evop.ui.R.drawable.radio_btn_sltr);
        commonlyRadioDrawable.setBounds(0, 0, size, size);// 必须设置图片大小，否则不显示
        commonlyRb.setCompoundDrawables(commonlyRadioDrawable, null, null, null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The code follows the checked button rather than checkedId: urgent gives 1, emergency 2,
        // normal 3. If none is checked, the previous value stays.
        if (urgentRb.isChecked()) {
            emergency = 1;
        } else if (emergencyRb.isChecked()) {
            emergency = 2;
        } else if (commonlyRb.isChecked()) {
            emergency = 3;
        }
    }

    /**
     * 处理图片操作
     *
     * @param reqeustCode
     * @param resultList
     */
    @Override
    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
        // Only the first picked photo is used. With an empty list, imageFile keeps any earlier
        // pick, and that file is uploaded again.
        if (resultList.size() > 0) {
            PhotoInfo p = resultList.get(0);
            imageFile = new File(p.getPhotoPath());
            // 1.大图片显示
            Picasso.with(getActivity())
                    .load(imageFile)
                    .into(imageIv);
        }
        // The upload starts only for a file that is present on disk; otherwise a "file does not
        // exist" toast is shown.
        if (imageFile != null && imageFile.exists()) {
            // 图片存在时上传
            cancelable = BisManagerHandle.getInstance().getCommonManager().imageUpload(imageFile, new IProgressCallback<IImageUploadResponse>() {
                @Override
                public void onProgress(long total, long current) {
                    // The multiplication is done in long before dividing; for example, 512 of 2048
                    // bytes gives 100*512/2048 = 25.
                    int progress = (int) (100 * current / total);
                    setUploadProgress(progress);
                }

                @Override
                public void onStart() {
                    setUploadProgress(0);
                }

                @Override
                public void onFailure(Exception e) {
                    cancelable = null;
                    T.showShort(getContext(), com.lorvetro.evop.ui.R.string.net_error);
                    // -1 hides the progress text after a failure, as it does after success.
                    setUploadProgress(-1);
                }

                @Override
                public void onSuccess(IResponse httpResponse) {
                    cancelable = null;
                    setUploadProgress(-1);
                    // State 1 means success. The URL is saved only when the response is an
                    // IImageUploadResponse; other responses just show the toast.
                    if (1 == httpResponse.getState()) {
                        T.showShort(getContext(), "上传成功");
                        if (httpResponse instanceof IImageUploadResponse) {
                            IImageUploadResponse response = (IImageUploadResponse) httpResponse;
                            // 保存图片路径
                            imageUrl = response.getImageUrl();
                        }
                    } else {
                        T.showShort(getContext(), httpResponse.getMsg());
                    }
                }
            });
        } else {
            T.showShort(getContext(), "文件不存在");
        }
    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {
        // Shows the picker's own error text.
        T.showShort(getActivity(), errorMsg);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (originalImageCb == buttonView) {
        }
    }
}
