/*
 * A FrameLayout form shown inside a ViewDialog. It inflates its own layout and offers a fixed list
 * of eight "A<----->B" entries in a PullDownListView popup, which opens from serviceTv. Callers
 * use showDialog, which stores the title and the confirm listener, writes the title, and builds a
 * ViewDialog with this view as its callback. The ViewDialog hands its Dialog back through binding,
 * and onClick later uses that stored Dialog to dismiss. Confirm runs the caller's listener first,
 * then dismisses.
 */
package com.lorvetro.evop.ui.mycar;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.ui.view.ViewDialog;
import com.lorvetro.evop.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AddCarServiceDialog extends FrameLayout implements View.OnClickListener,ViewDialog.ViewDialogCallback {
    private Button confirmBtn,cancelBtn;
    private TextView serviceTv, titleTv;
    private PullDownListView<String> serviceLinePdlv;
    private View.OnClickListener onClickListener;
    private Dialog dialog;
    private String content, title;
    /**
     * Each constructor fills this with the same eight entries before calling init, so the popup
     * built in init receives a populated list.
     */
    private List<String> serviceLines = new ArrayList<>();
    public AddCarServiceDialog(@NonNull Context context) {
        super(context);
        serviceLines.add("天河体育馆<----->广州东站");
        serviceLines.add("东区软件园<----->中山北站");
        serviceLines.add("富华酒店<----->盛景尚峰");
        serviceLines.add("中山汽车总站<----->远洋城");
        serviceLines.add("广东药科大学<----->新村市场");
        serviceLines.add("兴中广场<----->大信新都会");
        serviceLines.add("三乡<----->中山汽车总站");
        serviceLines.add("孙中山故居<----->孙文公园");
        init(null, 0);
    }

    public AddCarServiceDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        serviceLines.add("天河体育馆<----->广州东站");
        serviceLines.add("东区软件园<----->中山北站");
        serviceLines.add("富华酒店<----->盛景尚峰");
        serviceLines.add("中山汽车总站<----->远洋城");
        serviceLines.add("广东药科大学<----->新村市场");
        serviceLines.add("兴中广场<----->大信新都会");
        serviceLines.add("三乡<----->中山汽车总站");
        serviceLines.add("孙中山故居<----->孙文公园");
        init(attrs, 0);
    }

    public AddCarServiceDialog(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        serviceLines.add("天河体育馆<----->广州东站");
        serviceLines.add("东区软件园<----->中山北站");
        serviceLines.add("富华酒店<----->盛景尚峰");
        serviceLines.add("中山汽车总站<----->远洋城");
        serviceLines.add("广东药科大学<----->新村市场");
        serviceLines.add("兴中广场<----->大信新都会");
        serviceLines.add("三乡<----->中山汽车总站");
        serviceLines.add("孙中山故居<----->孙文公园");
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        // Inflates into this FrameLayout first; every findViewById below needs these children to
        // be attached already.
        LayoutInflater.from(getContext()).inflate(R.layout.activity_mydialog, this);
        // The popup is created in code rather than found in the layout, and it opens only when
        // serviceTv is clicked.
        serviceLinePdlv=new PullDownListView<>(getContext());
        serviceLinePdlv.setItems(serviceLines);
        serviceTv = (TextView) findViewById(R.id.serviceTv);
        serviceTv.setText("");
        serviceTv.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            if (dialog != null) dialog.dismiss();
        }
        if (v == confirmBtn) {
            // The caller's listener gets the confirm button as its view and runs before the dialog
            // is dismissed. If there is no listener, or no Dialog has been bound, that step is
            // skipped.
            if (onClickListener != null) onClickListener.onClick(v);
            if (dialog != null) dialog.dismiss();
        }
        if (v == serviceTv) {
            serviceLinePdlv.showPopupwindow(v);
        }
    }

    @Override
    public View binding(Dialog dialog) {
        this.dialog = dialog;
        return this;
    }

    public Dialog showDialog(String title, View.OnClickListener onClickListener) {
        this.title = title;
        this.onClickListener = onClickListener;
        refresh(title);
        // The anonymous subclass exists only to override getMargin. It returns 20 dp converted to
        // pixels for the current screen.
        ViewDialog viewDialog= new ViewDialog(getContext(), this) {
            @Override
            public int getMargin() {
                return ScreenUtils.dip2px(getContext(),20);
            }
        };
        viewDialog.show();

        // Returns whatever binding has stored by now. This is null if ViewDialog has not called
        // binding before this point.
        return dialog;
    }

    private void refresh(String title) {
        titleTv.setText(title);

    }
}
