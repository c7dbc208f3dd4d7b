/*
 * Drives the app's update check that runs when MainActivity starts. Each test first sets the
 * backend's update record to publish versionCode 2, versionName 1.1, then waits for the dialog
 * that carries the release notes. One test follows the update button to the failed download and
 * the file it left in external storage. The other cancels the dialog on two starts in a row.
 */
package com.lorvetro.evop.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The main window finds a newer version, downloads it, and the app's checks reject the file. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndRejectedBelowTenMegabytes() throws Exception {
        // The content string becomes the downloaded file's body: 24 bytes, far below the ten
        // megabytes the test name mentions.
        server.db.getJSONObject("update").put("versionCode", 2).put("versionName", "1.1")
                .put("notes", "修复若干问题").put("content", "a package of version 1.1");
        // Reports external storage as mounted; the downloaded file is later searched for under its
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && TestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修复若干问题") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button update = (Button) dialog.findViewById(R.id.confirmBtn);
        assertEquals("更新", update.getText().toString());
        update.performClick();
        // The download ends with the 下载失败 toast, which the test waits for before it checks the
        // file.
        TestSupport.waitFor("the download's end", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // the download itself went through: the file holds what the server published
        File apk = find(Environment.getExternalStorageDirectory(), "evop_release_1.1.apk");
        assertEquals("a package of version 1.1", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anUpdateClosedWithBackIsOfferedAgainAtTheNextStart() throws Exception {
        // No content is set here, because this test never starts the download.
        server.db.getJSONObject("update").put("versionCode", 2).put("versionName", "1.1").put("notes", "修复若干问题");
        for (int start = 0; start < 2; start++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            // isShowing matters on the second pass: the dialog cancelled on the first pass stays
            // the latest until the new start shows its own.
            TestSupport.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()
                    && TestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修复若干问题") != null);
            // cancel() is what the back key does to a dialog that can be cancelled.
            ShadowDialog.getLatestDialog().cancel(); // back
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Searches depth-first below dir for a file called name; returns the first match, or null when
     * there is none.
     */
    private static File find(File dir, String name) {
        for (File file : dir.listFiles()) {
            File found = file.isDirectory() ? find(file, name) : name.equals(file.getName()) ? file : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
