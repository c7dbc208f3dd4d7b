/*
 * Shows a grid of photos plus a trailing camera button that opens a photo picker, and uploads the
 * picked images one at a time or all at once. Picked files over 200 KB are compressed next to the
 * original and then inserted just before the button. Each upload's cancel handle is stored in
 * cancelableSimpleArrayMap, and its original file path is held in uploadFileList until it
 * finishes. The listener's onFinish fires only when that list is empty. Progress text reaches the
 * cell through TextViews tagged with their item, and uploaded URLs are read back as "|"-joined
 * strings.
 */
package com.lorvetro.evop.framework.ui;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.R;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IProgressCallback;
import com.lorvetro.evop.framework.bis.IResponse;
import com.lorvetro.evop.framework.common.ICommonManager;
import com.lorvetro.evop.framework.common.IImageUploadResponse;
import com.lorvetro.evop.framework.rentcar.UploadPhotoInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.T;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.display.TransitionImageDisplayer;
import me.xiaopan.sketch.request.DisplayOptions;

public class PhotoGridView extends GridView implements AdapterView.OnItemClickListener,
        GalleryFinal.OnHanlderResultCallback {

    /**
     * Heading passed to the image viewer when a photo is tapped; when it is empty, onItemClick
     * falls back to its own fixed heading.
     */
    private String title;
    private PhotoAdapter adapter;
    /**
     * Pseudo-item for the camera button: it has isPhoto false and holds a drawable resource
     * instead of a file or URL. It is found in the adapter by equals, so it is only ever added or
     * removed as this one instance.
     */
    private UploadPhotoInfo selectPhotoBtnInfo;
    private ICommonManager commonManager = BisManagerHandle.getInstance().getCommonManager();
    /**
     * Maps an item's original file path to the handle of its running upload, so cancelAllUpload
     * can stop every request still in flight.
     */
    private SimpleArrayMap<String, ICancelable> cancelableSimpleArrayMap = new SimpleArrayMap<>();
    /**
     * Every progress TextView ever bound, each tagged with the item it showed. setUploadProgress
     * scans this list to reach a cell without going back through the adapter.
     */
    private List<TextView> progressList = new ArrayList<>();
    private OnUploadListener onUploadListener;
    /**
     * Index of the item that the sequential single-upload chain is working on. It is set to -1
     * before a run so that the first increment lands on 0.
     */
    private int uploadPosition = -1;

    /**
     * Constructor used by layout inflation; the two shorter constructors chain down to it, so init
     * runs exactly once per view.
     */
    public PhotoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PhotoGridView(Context context) {
        this(context, null);
    }

    public PhotoGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Keeps the camera button present exactly when the grid is editable. The contains checks stop
     * a repeat call from adding a second button or removing a missing one.
     */
    public void setEditable(boolean editable) {
        if (adapter != null) {
            adapter.setEditable(editable);
            if (editable) {
                if (!adapter.getItems().contains(selectPhotoBtnInfo)) {
                    adapter.addItem(selectPhotoBtnInfo);
                }
            } else {
                if (adapter.getItems().contains(selectPhotoBtnInfo)) {
                    adapter.remove(selectPhotoBtnInfo);
                }
            }
        }
    }

    /**
     * Copies the varargs into a fresh ArrayList because Arrays.asList is fixed-size, and the list
     * overload may append the camera button to it. A null array clears the grid.
     */
    public void setItems(UploadPhotoInfo... photoInfos) {
        if (photoInfos == null) {
            adapter.clear();
        } else {
            List<UploadPhotoInfo> list = new ArrayList<>(Arrays.asList(photoInfos));
            setItems(list);
        }
    }

    /**
     * Appends the camera button to the caller's own list when editable, so the caller's list is
     * changed. The button goes at the end, which is where onHanlderSuccess expects it.
     */
    public void setItems(List<UploadPhotoInfo> photoInfos) {
        if (photoInfos == null) {
            adapter.clear();
        } else {
            if (isEditable()) {
                photoInfos.add(selectPhotoBtnInfo);
            }
            adapter.setItems(photoInfos);
        }
    }

    public boolean isEditable() {
        return adapter != null ? adapter.isEditable() : false;
    }

    /**
     * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, which is the largest size that
     * fits beside the two mode bits of a MeasureSpec. The grid therefore takes the full height of
     * all rows and does not scroll inside itself, so it can sit in a scrolling parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 设置不滚动
         */
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Calls setAdapter before adding the button so that the grid watches the adapter. The later
     * setEditable(true) finds the button already there and does not add it twice.
     */
    private void init() {
        selectPhotoBtnInfo = new UploadPhotoInfo();
        selectPhotoBtnInfo.setResId(R.mipmap.ic_upload_camera);
        selectPhotoBtnInfo.setPhoto(false);
        adapter = new PhotoAdapter(getContext());
        setAdapter(adapter);
        adapter.addItem(selectPhotoBtnInfo);
        setOnItemClickListener(this);
        setEditable(true);
    }

    /**
     * Photos open in the image viewer and the button opens the picker. A photo opens from its
     * local file path if it has one, otherwise from its URL.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UploadPhotoInfo info = adapter.getItem(position);
        if (info.isPhoto()) {
            if (TextUtils.isEmpty(info.getFilePath())) {
                String url = info.getUrl();
                // Relative URLs are joined to the service host with exactly one slash between
                // them: "/img/a.jpg" loses its leading slash and becomes host + "img/a.jpg". The
                // host value is therefore assumed to end in a slash.
                if (!url.startsWith("http")) {
                    if (url.startsWith("/")) {
                        url = url.substring(1);
                    }
                    url = commonManager.getGmcHost() + url;
                }
                commonManager.openImageUrl(getContext(), TextUtils.isEmpty(title) ? "图片" : title, url);
            } else {
                commonManager.openImageUrl(getContext(), TextUtils.isEmpty(title) ? "图片" : title, info.getFilePath());
            }

        } else {
            // The count includes the camera button, so 6 means five photos plus the button. With
            // three photos the count is 4, and the picker is allowed 6 - 4 = 2 more.
            if (adapter.getCount() == 6) {
                T.showShort(getContext(), "最多只能上传5张图片");
            } else {
                commonManager.openPhotoPicker(getContext(), true, 6 - adapter.getCount(), this);
            }
        }
    }

    /**
     * Takes picker results up to the same limit the picker was given and skips any path whose last
     * slash is at index 0 or missing. It inserts the new items at count - 1, just before the
     * camera button, so the button stays last.
     */
    @Override
    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
        List<UploadPhotoInfo> list = new ArrayList<>();
        for (PhotoInfo p : resultList) {
            if (list.size() == 6 - adapter.getCount()) {
                break;
            }
            String filePath = p.getPhotoPath();
            File file = new File(filePath);
            int index = filePath.lastIndexOf("/");
            if (index > 0) {
                // The compressed copy goes into the same folder with a prefix: "/sd/DCIM/a.jpg"
                // becomes "/sd/DCIM/compress_a.jpg". Files up to 204800 bytes skip compression and
                // use the original path as the compressed path.
                String compressPath = filePath.substring(0, index + 1) + "compress_" + filePath.substring(index + 1);
                if (file.length() <= 200 * 1024) {
                    compressPath = filePath;
                } else {
                    compressPath = ImageUtils.compressImage(filePath, compressPath, 80);
                }
                UploadPhotoInfo info = new UploadPhotoInfo();
                // The filePath keeps the original picture, which is used for display and as the
                // upload tracking key. The compressed path is uploaded unless original upload is
                // requested.
                info.setFilePath(p.getPhotoPath());
                info.setCompressFilePath(compressPath);
                list.add(info);
            }
        }
        adapter.addItems(list, adapter.getCount() - 1);
    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {
    }

    // ---------------上传------------------//

    private List<String> uploadFileList = new ArrayList<>();

    /**
     * True while any upload has been started and not yet removed from uploadFileList by its
     * success, failure or the delete dialog.
     */
    public boolean isUploading() {
        return !uploadFileList.isEmpty();
    }

    /**
     * Refuses to start while uploads are running, when there are one or fewer items (as when only
     * the button is present), or when every photo already has a URL. Otherwise it picks the
     * parallel path or the one-at-a-time path.
     */
    public void upload(boolean multi, boolean isOriginal) {
        if (isUploading()) {
            T.showShort(getContext(), "正在上传图片，请稍候...");
        } else {
            List<UploadPhotoInfo> photoInfos = adapter.getItems();
            if (photoInfos.size() <= 1) {
                T.showShort(getContext(), "请添加图片");
            } else {
                if (isUploadAll()) {
                    T.showShort(getContext(), "图片已全部上传");
                } else {
                    if (multi) {
                        multiUpload(photoInfos, isOriginal);
                    } else {
                        // Resets the cursor so the recursive chain in singleUpload starts at
                        // position 0.
                        uploadPosition = -1;
                        uploadStart();
                        singleUpload(isOriginal);
                    }
                }
            }
        }
    }

    public void upload(boolean multi) {
        upload(multi, false);
    }

    public void upload() {
        upload(true, false);
    }

    //判断满足成员全部上传
    public boolean isUploadAll() {
        List<UploadPhotoInfo> photoInfos = adapter.getItems();
        boolean uploadAll = true;
        for (UploadPhotoInfo info : photoInfos) {
            if (info.isPhoto() && TextUtils.isEmpty(info.getUrl())) {
                uploadAll = false;
                break;
            }
        }
        return uploadAll;
    }

    /**
     * Starts one request per photo without waiting. Photos that already have a URL are marked
     * successful, and missing files are marked as file errors. Each request's file path is
     * recorded before the request so the finish check can see it.
     */
    private void multiUpload(List<UploadPhotoInfo> photoInfos, boolean isOriginal) {
        uploadStart();
        for (final UploadPhotoInfo info : photoInfos) {
            if (info.isPhoto()) {
                if (!TextUtils.isEmpty(info.getUrl())) {
                    info.setUploadMsg("上传成功");
                    adapter.notifyDataSetChanged();
                    continue;
                }
                File imageFile = new File(isOriginal ? info.getFilePath() : info.getCompressFilePath());
                if (imageFile != null && imageFile.exists()) {
                    uploadFileList.add(info.getFilePath());
                    ICancelable cancelable = BisManagerHandle.getInstance().getCommonManager().imageUpload(imageFile,
                            new IProgressCallback<IImageUploadResponse>() {
                                @Override
                                public void onProgress(long total, long current) {
                                    // Integer percentage; for example, 100 of 400 bytes gives 100
                                    // * 100 / 400 = 25. The multiplication is done in long before
                                    // the cast, so large sizes do not overflow.
                                    int progress = (int) (current * 100 / total);
                                    setUploadProgress(info, progress);
                                    info.setUploadMsg(progress + "%");
                                }

                                @Override
                                public void onStart() {
                                    setUploadProgress(info, 0);
                                    info.setUploadMsg("0%");
                                }

                                @Override
                                public void onFailure(Exception exception) {
                                    // Removes the cancel handle and tracking path before calling
                                    // uploadFinish, so that the last request to end sees an empty
                                    // list and reports.
                                    cancelableSimpleArrayMap.remove(info.getFilePath());
                                    T.showShort(getContext(), R.string.net_error);

                                    setUploadProgress(info, -1);
                                    info.setUploadMsg("上传失败");
                                    adapter.notifyDataSetChanged();
                                    uploadFileList.remove(info.getFilePath());
                                    uploadFinish();
                                }

                                @Override
                                public void onSuccess(IResponse httpResponse) {
                                    cancelableSimpleArrayMap.remove(info.getFilePath());
                                    setUploadProgress(info, -1);
                                    uploadFileList.remove(info.getFilePath());
                                    // A state of 1 with an image-upload response is the only path
                                    // that stores URLs. Every other outcome leaves the URL empty,
                                    // so uploadFinish reports that photo in the error list.
                                    if (1 == httpResponse.getState()) {
                                        if (httpResponse instanceof IImageUploadResponse) {
                                            IImageUploadResponse response = (IImageUploadResponse) httpResponse;
                                            info.setUrl(response.getImageUrl());
                                            info.setThumbUrl(response.getCompressImageUrl());
                                            info.setUploadMsg("上传成功");
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            info.setUploadMsg("上传失败");
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        info.setUploadMsg("上传失败");
                                        adapter.notifyDataSetChanged();
                                    }
                                    uploadFinish();
                                }
                            });
                    cancelableSimpleArrayMap.put(info.getFilePath(), cancelable);
                } else {
                    info.setUploadMsg("文件错误");
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Covers the case where no request was started, because every photo was uploaded or its
        // file was missing. The list is then empty and the listener finishes at once; if requests
        // are running, this call does nothing.
        uploadFinish();
    }

    private void uploadStart() {
        if (onUploadListener != null) {
            onUploadListener.onStart();
        }
    }

    /**
     * Reports only once uploadFileList is empty. It sorts every photo by whether it now has a URL,
     * not only the photos from this run, so photos uploaded earlier also appear in the success
     * list.
     */
    private void uploadFinish() {
        if (onUploadListener != null && uploadFileList.isEmpty()) {
            List<UploadPhotoInfo> successList = new ArrayList<>();
            List<UploadPhotoInfo> errorList = new ArrayList<>();
            for (UploadPhotoInfo info : adapter.getItems()) {
                if (info.isPhoto()) {
                    if (TextUtils.isEmpty(info.getUrl())) {
                        errorList.add(info);
                    } else {
                        successList.add(info);
                    }
                }
            }
            onUploadListener.onFinish(successList, errorList);
        }
    }

    /**
     * Cancels by index and then clears the map, so handles that finished later are not cancelled
     * twice. Callbacks that the cancel triggers decide for themselves what happens to
     * uploadFileList.
     */
    public void cancelAllUpload() {
        for (int i = 0; i < cancelableSimpleArrayMap.size(); i++) {
            cancelableSimpleArrayMap.valueAt(i).cancel();
        }
        cancelableSimpleArrayMap.clear();
    }

    /**
     * Walks the items one position per call and recurses either immediately, for skipped items, or
     * from the callback when a request ends, so only one request runs at a time. The bound is
     * re-read from the adapter on each step, so deletions during the run are seen.
     */
    private void singleUpload(final boolean isOriginal) {
        uploadPosition++;
        List<UploadPhotoInfo> photoInfos = adapter.getItems();
        if (photoInfos.isEmpty() || uploadPosition >= adapter.getCount()) {
            uploadFinish();
        } else {
            final UploadPhotoInfo info = photoInfos.get(uploadPosition);
            // Skips the camera button and photos that already have a URL by moving straight on to
            // the next position.
            if (!info.isPhoto() || !TextUtils.isEmpty(info.getUrl())) {
                singleUpload(isOriginal);
            } else {

                File imageFile = new File(isOriginal ? info.getFilePath() : info.getCompressFilePath());
                if (imageFile != null && imageFile.exists()) {
                    uploadFileList.add(info.getFilePath());
                    ICancelable cancelable = BisManagerHandle.getInstance().getCommonManager().imageUpload(imageFile,
                            new IProgressCallback<IImageUploadResponse>() {
                                @Override
                                public void onProgress(long total, long current) {
                                    int progress = (int) (current * 100 / total);
                                    setUploadProgress(info, progress);
                                }

                                @Override
                                public void onStart() {
                                    setUploadProgress(info, 0);
                                }

                                @Override
                                public void onFailure(Exception exception) {
                                    cancelableSimpleArrayMap.remove(info.getFilePath());
                                    T.showShort(getContext(), R.string.net_error);

                                    setUploadProgress(info, -1);
                                    info.setUploadMsg("上传失败");
                                    adapter.notifyDataSetChanged();
                                    uploadFileList.remove(info.getFilePath());
                                    // A failure does not stop the chain; it moves on to the next
                                    // photo, and the failed one is reported through uploadFinish
                                    // at the end.
                                    singleUpload(isOriginal);
                                }

                                @Override
                                public void onSuccess(IResponse httpResponse) {
                                    cancelableSimpleArrayMap.remove(info.getFilePath());
                                    uploadFileList.remove(info.getFilePath());
                                    setUploadProgress(info, -1);
                                    if (1 == httpResponse.getState()) {
                                        if (httpResponse instanceof IImageUploadResponse) {
                                            IImageUploadResponse response = (IImageUploadResponse) httpResponse;
                                            info.setUrl(response.getImageUrl());
                                            info.setThumbUrl(response.getCompressImageUrl());
                                            info.setUploadMsg("上传成功");
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            info.setUploadMsg("上传失败");
                                            adapter.notifyDataSetChanged();
                                        }
                                        singleUpload(isOriginal);
                                    } else {
                                        info.setUploadMsg("上传失败");
                                        adapter.notifyDataSetChanged();
                                        singleUpload(isOriginal);
                                    }
                                }
                            });
                    // Stored after the call returns, under the same key that the callbacks remove.
                    cancelableSimpleArrayMap.put(info.getFilePath(), cancelable);
                } else {
                    info.setUploadMsg("文件错误");
                    adapter.notifyDataSetChanged();
                    singleUpload(isOriginal);
                }
            }
        }
    }

    /**
     * Receives onStart before any request and onFinish once with every photo split by whether it
     * has a URL.
     */
    public interface OnUploadListener {
        void onStart();

        void onFinish(List<UploadPhotoInfo> successList, List<UploadPhotoInfo> errorList);
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    //--------------适配器---------------//

    class PhotoAdapter extends AbsBaseAdapter<UploadPhotoInfo> {

        /**
         * Passes null as the initial data and uses the upload grid cell layout for every item.
         */
        public PhotoAdapter(Context context) {
            super(context, null, R.layout.item_upload_photo_grid);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder viewHolder, final UploadPhotoInfo item) {
            TextView progressTv = (TextView) viewHolder.getView(R.id.uploadProgressTv);
            progressTv.setTag(item);
            progressList.add(progressTv);
            View delBtn = viewHolder.getView(R.id.deleteBtn);
            delBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ConfirmDialog(context).showDialog("确认", "您确认要删除此图片吗？", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Takes the index before removing. If the deleted item sat at or
                            // before the single-upload cursor, the cursor moves back one so the
                            // next increment does not skip an item. For example, deleting index 1
                            // while the cursor is at 2 leaves the cursor at 1, and the next step
                            // reaches the item that moved into position 2.
                            int index = getItems().indexOf(item);
                            remove(item);
                            if (index >= 0 && index <= uploadPosition) {
                                uploadPosition--;
                            }
                            uploadFileList.remove(item.getFilePath());
                        }
                    });
                }
            });

            if (isEditable()) {
                progressTv.setVisibility(View.VISIBLE);
                delBtn.setVisibility(View.VISIBLE);
            } else {
                progressTv.setVisibility(View.GONE);
                delBtn.setVisibility(View.GONE);
            }
            // The default label depends only on whether a URL exists. A stored upload message,
            // such as a percentage or an error, replaces it.
            progressTv.setText(TextUtils.isEmpty(item.getUrl()) ? "等待中" : "上传成功");
            if (!TextUtils.isEmpty(item.getUploadMsg())) {
                progressTv.setText(item.getUploadMsg());
            }
            SketchImageView photoIv = (SketchImageView) viewHolder.getView(R.id.imageIv);
            photoIv.setShowDownloadProgressEnabled(true);
            DisplayOptions options = new DisplayOptions();
            options.setErrorImage(R.drawable.ic_empty);
            options.setImageDisplayer(new TransitionImageDisplayer());
            photoIv.setOptions(options);
            if (item.isPhoto()) {
                // Remote photos prefer the thumbnail URL and fall back to the full URL, and
                // relative paths get the same host prefixing as in onItemClick.
                if (TextUtils.isEmpty(item.getFilePath())) {
                    String url = item.getThumbUrl();
                    if (TextUtils.isEmpty(url)) {
                        url = item.getUrl();
                    }
                    if (!url.startsWith("http")) {
                        if (url.startsWith("/")) {
                            url = url.substring(1);
                        }
                        url = commonManager.getGmcHost() + url;
                    }
                    photoIv.displayImage(url);
                } else {
                    photoIv.displayImage(item.getFilePath());
                }
                photoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                progressTv.setVisibility(View.GONE);
                delBtn.setVisibility(View.GONE);
                photoIv.displayResourceImage(item.getResId());
                photoIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }

        @Override
        public boolean remove(UploadPhotoInfo uploadPhotoInfo) {
            return super.remove(uploadPhotoInfo);
        }
    }

    /**
     * Sets the text of the first tagged view whose item equals the given one. A negative progress
     * hides the view, which the callbacks do when a request ends.
     */
    private void setUploadProgress(final UploadPhotoInfo info, final int progress) {
        for (TextView tv : progressList) {
            Object o = tv.getTag();
            if (o != null && o instanceof UploadPhotoInfo && o.equals(info)) {
                if (progress >= 0) {
                    if (tv != null) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(progress + "%");
                    }
                } else {
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                        tv.setText(progress + "%");
                    }
                }
                break;
            }
        }
    }

    /**
     * Joins the full URLs of photos that have both a thumbnail and a full URL with "|", then drops
     * the trailing separator. URLs "a" and "b" give "a|b", and no matches give an empty string.
     */
    public String getPhotoUrls() {
        StringBuilder urls = new StringBuilder();
        List<UploadPhotoInfo> photoInfos = adapter.getItems();
        for (UploadPhotoInfo info : photoInfos) {
            if (info.isPhoto()) {
                if (info.getThumbUrl().length() > 0) {//上传成功的才加入
                    if ((info.getUrl().length() > 0)) {
                        urls.append(info.getUrl()).append("|");
                    }
                }
            }
        }
        if (urls.length() > 0) {
            urls.deleteCharAt(urls.length() - 1);
        }
        return urls.toString();
    }

    /**
     * Same selection as getPhotoUrls but joins the thumbnail URLs, so both strings list the same
     * photos in the same order.
     */
    public String getThumbPhotoUrls() {
        StringBuilder urls = new StringBuilder();
        List<UploadPhotoInfo> photoInfos = adapter.getItems();
        for (UploadPhotoInfo info : photoInfos) {
            if (info.isPhoto()) {
                if (info.getThumbUrl().length() > 0) {//上传成功的才加入
                    if ((info.getUrl().length() > 0)) {
                        urls.append(info.getThumbUrl()).append("|");
                    }
                }
            }
        }
        if (urls.length() > 0) {
            urls.deleteCharAt(urls.length() - 1);
        }
        return urls.toString();
    }
}
