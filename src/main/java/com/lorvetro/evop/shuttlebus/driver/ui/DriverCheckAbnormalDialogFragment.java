/*
 * Shows one vehicle check item in a centered dialog, either as an editable form for describing an
 * abnormal result with photos or as a read-only view. The "editable" and "driverCheckItemInfo"
 * arguments, read in onCreateView, choose which controls appear, and refresh fills the title,
 * description and photo grid from the item. Uploads run in PhotoGridView. Confirming copies the
 * trimmed description and the grid's photo URLs back onto the same item object, passes it to
 * OnConfirmListener and dismisses. While editable, the dialog can only close through its own
 * buttons, and dismiss refuses to close while photos are still uploading.
 */
package com.lorvetro.evop.shuttlebus.driver.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.rentcar.UploadPhotoInfo;
import com.lorvetro.evop.framework.shuttlebus.DriverCheckItemInfo;
import com.lorvetro.evop.framework.shuttlebus.IShuttleBusManager;
import com.lorvetro.evop.framework.ui.PhotoGridView;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import java.util.List;

public class DriverCheckAbnormalDialogFragment extends DialogFragment implements View.OnClickListener {
    private View              closeBtn;
    private TextView          titleTv;
    private Button            confirmBtn;
    private EditText          descEt;
    private PhotoGridView     photoGv;
    private CheckBox          originalImageCb;
    private Button            uploadBtn;
    private boolean           isConfirm;
    private boolean           isEditable;
    private DriverCheckItemInfo driverCheckItemInfo;
    private ICancelable       cancelable;
    private IShuttleBusManager busManager = BisManagerHandle.getInstance().getShuttleBusManager();
    private ICommonManager commonManager = BisManagerHandle.getInstance().getCommonManager();

    private OnConfirmListener onConfirmListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.centerFragmentDialogStyle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The dialog window exists only after the base onStart has run, so the full-width,
     * content-height, centered layout is applied here rather than in onCreateView.
     */
    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(windowParams);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown. A missing "editable" flag counts as
        // editable, and an editable dialog cannot be closed by back or an outside touch, so
        // closing goes through closeBtn and its unsaved-change check.
        isEditable = getArguments().getBoolean("editable", true);
        setCancelable(!isEditable);
        driverCheckItemInfo = (DriverCheckItemInfo) getArguments().getSerializable("driverCheckItemInfo");

        View contentView = inflater.inflate(R.layout.fragment_driver_check_abnormal_dialog, container);
        titleTv = (TextView) contentView.findViewById(R.id.titleTv);
        closeBtn = contentView.findViewById(R.id.closeBtn);
        uploadBtn = (Button) contentView.findViewById(R.id.uploadBtn);
        descEt = (EditText) contentView.findViewById(R.id.descEt);
        photoGv = (PhotoGridView) contentView.findViewById(R.id.photoGv);
        photoGv.setTitle("车辆检查");
        photoGv.setOnUploadListener(new PhotoGridView.OnUploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(List<UploadPhotoInfo> successList, List<UploadPhotoInfo> errorList) {
                T.showShort(getContext(), String.format("上传成功%s张，失败%s张", successList.size(), errorList.size()));
            }
        });
        originalImageCb = (CheckBox) contentView.findViewById(R.id.originalImageCb);
        confirmBtn = (Button) contentView.findViewById(R.id.confirmBtn);
        closeBtn.setOnClickListener(this);
        uploadBtn.setOnClickListener(this);
        // The confirm button gets its click listener only in edit mode, so a read-only dialog has
        // no path to confirm(). The description field also switches between a padded, bordered
        // multi-line input and a borderless single-line display.
        if (isEditable){
            setOriginalImageCb(originalImageCb);
            confirmBtn.setOnClickListener(this);
            confirmBtn.setVisibility(View.VISIBLE);
            originalImageCb.setVisibility(View.VISIBLE);
            uploadBtn.setVisibility(View.VISIBLE);
            int pading = ScreenUtils.dip2px(getContext(), 6);
            descEt.setPadding(pading, pading, pading, pading);
            descEt.setBackgroundResource(R.drawable.editext_gray_bg);
            descEt.setMinLines(5);
            descEt.setHint("请描述异常情况");
        } else {
            confirmBtn.setVisibility(View.GONE);
            originalImageCb.setVisibility(View.GONE);
            uploadBtn.setVisibility(View.GONE);
            descEt.setPadding(0, 0, 0, 0);
            descEt.setBackgroundColor(Color.TRANSPARENT);
            descEt.setMinLines(1);
            descEt.setHint("");
        }
        photoGv.setEditable(isEditable);
        descEt.setEnabled(isEditable);
        refresh();

        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * setCompoundDrawables draws the drawable with its existing bounds, so the 16dp square is set
     * first. Without it the selector would have empty bounds and would not show.
     */
    private void setOriginalImageCb(CheckBox cb) {
        int size = ScreenUtils.dip2px(getContext(), 16);
        final Drawable dr = getActivity().getResources().getDrawable(R.drawable.radio_btn_sltr);
        dr.setBounds(0, 0, size, size);
        cb.setCompoundDrawables(dr, null, null, null);
    }


    /**
     * Does nothing when no item was passed. Only an ABNORMAL result shows the abnormal description
     * and the photo grid. Every other result shows the plain description with five minimum lines
     * and hides the grid.
     */
    private void refresh() {
        if (driverCheckItemInfo != null) {
            titleTv.setText(driverCheckItemInfo.getName() + " - " + driverCheckItemInfo.getCheckResult().getName());
            if (driverCheckItemInfo.getCheckResult() == DriverCheckItemInfo.CheckResult.ABNORMAL) {
                if (isEditable) {
                    descEt.setText(driverCheckItemInfo.getAbnormalDesc());
                } else {
                    SpannableString spanText = new SpannableString("异常描述：\n" + driverCheckItemInfo.getAbnormalDesc());
                    // Indices 0 to 5 cover exactly the five characters of the label before the
                    // newline, so only the label is bold and the description text keeps its normal
                    // weight.
                    spanText.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    descEt.setText(spanText);
                }
                photoGv.setVisibility(View.VISIBLE);
                photoGv.setItems(driverCheckItemInfo.getPhotoInfos());
            } else if (driverCheckItemInfo.getCheckResult() == DriverCheckItemInfo.CheckResult.NORMAL) {
                descEt.setText(driverCheckItemInfo.getDesc());
                descEt.setMinLines(5);
                photoGv.setVisibility(View.GONE);
            } else {
                descEt.setText(driverCheckItemInfo.getDesc());
                descEt.setMinLines(5);
                photoGv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * The three checks are separate ifs, but a click comes from one view, so only one branch runs
     * per click.
     */
    @Override
    public void onClick(View v) {
        if (uploadBtn == v) {
            photoGv.upload(true, originalImageCb.isChecked());
        }

        // Confirming is blocked while an upload is in progress. If some photos are not yet
        // uploaded, a prompt offers to upload them now, which only starts the upload, or to skip,
        // which just closes the prompt. In both cases confirm() is not called from the prompt.
        if (confirmBtn == v && onConfirmListener != null) {
            if (photoGv.isUploading()) {
                T.showShort(getContext(), "正在上传图片，请稍候...");
                return;
            }
            if (photoGv.isUploadAll()) {
                confirm();
            } else {
                final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                confirmDialog.getCancelBtn().setText("暂不上传");
                confirmDialog.getConfirmBtn().setText("立即上传");
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == confirmDialog.getCancelBtn()) {
                            confirmDialog.dismiss();
                        }
                        if (v == confirmDialog.getConfirmBtn()) {
                            photoGv.upload(true, originalImageCb.isChecked());
                        }
                    }
                };
                confirmDialog.getCancelBtn().setOnClickListener(onClickListener);
                confirmDialog.showDialog("上传确认", "您有图片未上传，是否先上传图片？", onClickListener);
            }
        }

        if (closeBtn == v) {
            // In edit mode, the trimmed text is compared with the item's stored abnormal
            // description. For example, stored "flat tyre" against typed " flat tyre " counts as
            // unchanged and closes at once. Any real difference asks whether to save, and the
            // cancel choice closes both the prompt and this dialog.
            if (isEditable) {
                photoGv.getPhotoUrls();
                String desc = descEt.getText().toString().trim();
                if (!driverCheckItemInfo.getAbnormalDesc().equals(desc)) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.getCancelBtn().setText("取消");
                    confirmDialog.getConfirmBtn().setText("保存");
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v == confirmDialog.getCancelBtn()) {
                                confirmDialog.dismiss();
                                dismiss();
                            }
                            if (v == confirmDialog.getConfirmBtn()) {
                                confirm();
                            }
                        }
                    };
                    confirmDialog.getCancelBtn().setOnClickListener(onClickListener);
                    confirmDialog.showDialog("确认", "异常描述信息已经被修改，是否保存？", onClickListener);
                } else {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
    }

    /**
     * Whitespace-only text counts as empty and stops the save, so the item is left unchanged.
     * Otherwise the item passed in the arguments is modified in place before the listener gets it.
     * The final dismiss() can still be refused if an upload is running.
     */
    private void confirm() {
        isConfirm = true;
        String photos = photoGv.getPhotoUrls();
        String thumbPhotos = photoGv.getThumbPhotoUrls();
        String desc = descEt.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            T.showShort(getContext(), "请填写异常描述，必要时请上传照片");
            descEt.requestFocus();
            return;
        }
        driverCheckItemInfo.setAbnormalDesc(desc);
        driverCheckItemInfo.setImageUrl(photos);
        driverCheckItemInfo.setThumbnailImageUrl(thumbPhotos);
        onConfirmListener.onConfirm(driverCheckItemInfo);
        dismiss();
    }

    /**
     * Read-only dialogs close unconditionally. Editable ones stay open with a toast while
     * PhotoGridView reports an upload in progress, and every close path, including confirm(), goes
     * through this check.
     */
    @Override
    public void dismiss() {
        if (!isEditable) {
            super.dismiss();
            return;
        }
        if (photoGv.isUploading()) {
            T.showShort(getContext(), "正在上传图片，请稍候...");
            return;
        }
        super.dismiss();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * Receives the same DriverCheckItemInfo instance the dialog was given, already updated with
     * the new description and photo URLs.
     */
    public interface OnConfirmListener {
        void onConfirm(DriverCheckItemInfo checkItemInfo);
    }
}
