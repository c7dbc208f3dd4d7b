/*
 * A bottom-sheet share panel: a grid of four targets (WeChat chat, WeChat timeline, QQ friend, QQ
 * Zone) and a cancel button. ViewDialog hands over its Dialog through binding, which lets cancel
 * and each grid tap dismiss it. A grid tap builds a WeChat or QQ request from the title, content,
 * url and icon given to the constructor, sends it, then closes the panel. QQ sharing expects the
 * hosting context to be an Activity that also implements IUiListener.
 */
package com.lorvetro.evop.ui.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.entity.ShareType;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.ViewDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;
import java.util.List;

public class ShareView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ViewDialog.ViewDialogCallback {

    public static final String SHARE_APP_NAME = "ExampleAppYOUR_QQ_APP_ID";

    private GridView gv;
    private Button cancelBtn;
    private ShareAdapter adapter;

    private final String title;
    private final String content;
    private final String url;
    private final int iconResId;
    /**
     * Set only through binding. Until then, cancel does nothing.
     */
    private Dialog dialog;

    public ShareView(@NonNull Context context, String title, String content, String url, int iconResId) {
        super(context);

        this.title = title;
        this.content = content;
        this.url = url;
        this.iconResId = iconResId;

        LayoutInflater.from(context).inflate(R.layout.view_share_dialog, this);

        gv = (GridView) findViewById(R.id.gv);
        gv.setOnItemClickListener(this);

        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);

        adapter = new ShareAdapter();
        gv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public View binding(Dialog dialog) {
        this.dialog = dialog;
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShareType type = adapter.getItem(position);
        // Flag 0 selects the direct-chat or QQ-friend variant and 1 selects the timeline or Qzone
        // variant. A ShareType with no case sends nothing but still closes the panel.
        switch (type) {
            case WECHAT_FRIEND:
                wechatShare(0);
                break;
            case WECHAT_TIMELINE:
                wechatShare(1);
                break;
            case QQ_FRIEND:
                qqshare(0);
                break;
            case QQ_ZONE:
                qqshare(1);
                break;
        }
        // Reuses the cancel handler to dismiss the dialog after the request is handed off.
        cancelBtn.performClick();
    }

    class ShareAdapter extends AbsBaseAdapter<ShareType> {

        public ShareAdapter() {
            super(ShareView.this.getContext(), null, R.layout.item_share_type);

            // Order here fixes the grid order and the position-to-type mapping that onItemClick
            // relies on.
            List<ShareType> list = new ArrayList<ShareType>();
            list.add(ShareType.WECHAT_FRIEND);
            list.add(ShareType.WECHAT_TIMELINE);
            list.add(ShareType.QQ_FRIEND);
            list.add(ShareType.QQ_ZONE);

            addItems(list);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, ShareType item) {
            ImageView iconIv = (ImageView) hd.getView(R.id.iconIv);
            TextView nameTv = (TextView) hd.getView(R.id.nameTv);

            iconIv.setImageResource(item.getIconResId());
            nameTv.setText(item.getName());
        }
    }

    private void wechatShare(int flag) {
        // The same app id string goes to both createWXAPI and registerApp before sending.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // The thumbnail is decoded from iconResId in this view's resources.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), iconResId);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Flag 0 posts to a chat session; any other value posts to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private void qqshare(int flag) {
        // Both branches fill the same keys and values. Only the Qzone branch adds an empty
        // imageUrl list, and each uses the static mTencent instance from AppBaseActivity.
        Bundle params = new Bundle();
        if (flag == 0) {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", url);
            params.putString("appName", SHARE_APP_NAME);

            // The casts throw ClassCastException unless the context is an Activity that also
            // implements IUiListener.
            AppBaseActivity.mTencent.shareToQQ((Activity) getContext(), params, (IUiListener) getContext());
        } else {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", url);
            params.putString("appName", SHARE_APP_NAME);

            ArrayList<String> list = new ArrayList<String>();
            params.putStringArrayList("imageUrl", list);

            AppBaseActivity.mTencent.shareToQzone((Activity) getContext(), params, (IUiListener) getContext());
        }
    }
}
