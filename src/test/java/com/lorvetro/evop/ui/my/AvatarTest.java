/*
 * Checks that the avatar can be replaced from two places: the My tab header and the user settings
 * screen. pickFromGallery works the GalleryFinal picker step by step. It chooses the menu entry in
 * the dialog and idles the main looper so the proxy activity is started. It then builds that
 * activity, answers its ACTION_GET_CONTENT request with a freshly written PNG, and waits until the
 * logged-in user's header image URL changes. findList walks the dialog's view tree depth-first to
 * find the menu.
 */
package com.lorvetro.evop.ui.my;

import static com.lorvetro.evop.ui.login.AccountSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.ui.MainActivity;
import com.lorvetro.evop.ui.login.AccountSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import cn.finalteam.galleryfinal.GalleryProxyActivity;
import stubserver.BackendServer;

/** Tapping the avatar on the My tab or in the user settings picks a new one from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /**
     * Started before the logout and login steps in setUp, which run against it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        AccountSteps.loggedOut();
        TestSupport.login("zhangsan");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    @Test
    public void headerOpensThePickerAndShowsThePhoto() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.myBtn);
        tap(main, R.id.headerIv);
        String first = pickFromGallery("my.png");
        // The returned path must point to a local file that is not empty; the path is also the
        // message shown if the assertion fails.
        assertTrue(first, new File(first).length() > 0);

        UserMessageActivity settings = Robolectric.buildActivity(UserMessageActivity.class,
                new Intent(main, UserMessageActivity.class)).setup().get();
        tap(settings, R.id.imageView_user_head);
        String second = pickFromGallery("settings.png");
        // The second pick must produce a different path, so a change shows even though both
        // pictures are identical 4×4 bitmaps.
        assertTrue(second, !second.equals(first) && new File(second).length() > 0);
    }

    /** Chooses "相册" in the picker menu and picks a PNG there; returns the avatar the app keeps (a copy of it). */
    private static String pickFromGallery(String name) throws Exception {
        ListView menu = findList(AccountSteps.dialogView());
        // Position 1 is the menu entry this helper picks; idle() then runs whatever the click
        // queued on the main looper, so the picker's start is recorded before it is read.
        menu.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is started through the application, so its intent is recorded on the
        // application's shadow rather than on an activity.
        Intent proxyIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GalleryProxyActivity proxy = Robolectric.buildActivity(GalleryProxyActivity.class, proxyIntent).setup().get();
        Intent pick = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4×4 ARGB bitmap compressed as PNG makes a small but valid image file to hand back
            // as the picked content.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Read before the result is delivered, so the wait below can tell the new avatar from the
        // old one.
        String before = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo().getHeaderImageUrl();
        // receiveResult delivers RESULT_OK with the file URI to the proxy, as if the system picker
        // had returned this file.
        shadowOf(proxy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestSupport.waitFor("the avatar", () -> !before.equals(
                BisManagerHandle.getInstance().getUserManager().getLocalUserInfo().getHeaderImageUrl()));
        return BisManagerHandle.getInstance().getUserManager().getLocalUserInfo().getHeaderImageUrl();
    }

    /**
     * Searches depth-first and returns the first ListView it finds, or null when the tree has
     * none; a null would make the item click in pickFromGallery fail.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
