/*
 * Checks the launch path through WelcomeActivity and MainActivity. The first test goes through the
 * guide and follows its start button into the main window, then launches WelcomeActivity again in
 * the same test to see the splash. The second starts MainActivity directly on a tab that needs a
 * login. setUp logs no one in, so both tests run signed out.
 */
package com.lorvetro.evop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.ui.home.HomeFragment;
import com.lorvetro.evop.ui.login.LoginAppAcitvity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;

/** Open the app: the guide on a first run, the splash after it, then the main window. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void guideOnFirstRunThenSplashThenMainWindow() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager guide = (ViewPager) welcome.findViewById(R.id.viewPager);
        assertEquals(4, guide.getAdapter().getCount());
        // Index 3 is the last of the four guide pages, where the 立即体验 button is looked for.
        guide.setCurrentItem(3);
        // Runs the main looper's pending work, so the pager creates the view of the page just
        // selected.
        shadowOf(Looper.getMainLooper()).idle();
        View start = TestSupport.viewWithText(guide, "立即体验");
        start.performClick();
        // The click must have started MainActivity and finished the guide.
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // MainActivity is built from the intent the guide sent, so it sees whatever extras that
        // intent carries.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(0, ((BottomBarView) mainActivity.findViewById(R.id.bottomBar)).getCurrentIndex());
        Fragment home = mainActivity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof HomeFragment && home.isVisible());

        // the next start shows the splash for a second, then the main window
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.welcomeIv));
        // Moves the main looper's clock forward one second, so the splash's delayed step runs.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTabThatNeedsALoginAsksForOneAndKeepsTheTabBefore() throws Exception {
        // Asks for bottom tab 3 in the starting intent.
        Intent toCarTab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("bottomIndex", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toCarTab).setup().get();
        // Without a login the bar stays on tab 0; the login screen is started only once the main
        // looper's posted work runs.
        assertEquals(0, ((BottomBarView) main.findViewById(R.id.bottomBar)).getCurrentIndex());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginAppAcitvity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
