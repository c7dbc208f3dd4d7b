/* Part of the GalleryFinal stand-in (GalleryFinal is not served by any registry): an invisible
 * Activity that starts the system camera or picker, copies picked images into the app's own
 * storage and reports them to GalleryFinal's pending callback. Camera photos are written through
 * the app's FileProvider (<package>.fileProvider), falling back to a file:// URI. */
package cn.finalteam.galleryfinal;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryProxyActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_CAMERA_PERMISSION = 3;
    private static final String STATE_CAMERA_PATH = "cameraPath";

    private int mode;
    private int max;
    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra(GalleryFinal.EXTRA_MODE, GalleryFinal.MODE_SINGLE);
        max = getIntent().getIntExtra(GalleryFinal.EXTRA_MAX, 1);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
            return;
        }
        if (mode == GalleryFinal.MODE_CAMERA) {
            openCamera();
        } else {
            openPicker();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_PATH, cameraPath);
    }

    private File photoDir() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir;
    }

    private void openCamera() {
        File file = new File(photoDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraPath = file.getAbsolutePath();
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            fail("没有可用的相机");
        } catch (SecurityException e) {
            // The manifest asks for CAMERA and it is not granted yet.
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            } else {
                fail("没有相机权限");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                fail("没有相机权限");
            }
        }
    }

    private void openPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mode == GalleryFinal.MODE_MULTI && max > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            fail("没有可用的相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            fail("取消");
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            File file = cameraPath == null ? null : new File(cameraPath);
            if (file != null && file.length() > 0) {
                List<PhotoInfo> list = new ArrayList<>();
                list.add(new PhotoInfo(file.getAbsolutePath()));
                succeed(list);
            } else {
                fail("拍照失败");
            }
        } else if (requestCode == REQUEST_PICK) {
            final List<Uri> uris = new ArrayList<>();
            if (data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        if (clip.getItemAt(i).getUri() != null) {
                            uris.add(clip.getItemAt(i).getUri());
                        }
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            if (uris.isEmpty()) {
                fail("没有选择图片");
                return;
            }
            // Copying may take a moment, so it runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<PhotoInfo> list = new ArrayList<>();
                    // The system picker sets no upper limit, so picks beyond max are dropped here
                    // after the copy loop reaches max, whereas GalleryFinal's own grid stops the
                    // user selecting more than max.
                    for (int i = 0; i < uris.size() && list.size() < max; i++) {
                        String path = copy(uris.get(i), i);
                        if (path != null) {
                            list.add(new PhotoInfo(path));
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (list.isEmpty()) {
                                fail("读取图片失败");
                            } else {
                                succeed(list);
                            }
                        }
                    });
                }
            }, "GalleryFinal-copy").start();
        }
    }

    /** Copies the content at uri into the photo dir; returns the new file's path, or null. */
    private String copy(Uri uri, int index) {
        String ext = null;
        try {
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        } catch (RuntimeException e) {
            // the provider gives no type; keep the default extension
        }
        File out = new File(photoDir(), "PICK_" + System.currentTimeMillis() + "_" + index + "."
                + (ext == null ? "jpg" : ext));
        InputStream in = null;
        OutputStream os = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            os.close();
            os = null;
            return out.length() > 0 ? out.getAbsolutePath() : null;
        } catch (Exception e) {
            out.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception ignored) {
                // nothing more to release
            }
        }
    }

    private void succeed(List<PhotoInfo> list) {
        finish();
        GalleryFinal.deliverSuccess(list);
    }

    private void fail(String msg) {
        finish();
        GalleryFinal.deliverFailure(msg);
    }
}
