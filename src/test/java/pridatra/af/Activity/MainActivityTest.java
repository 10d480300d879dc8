/*
 * Robolectric tests of the launcher activity against the local server: each test builds a fresh
 * MainActivity through launch() and checks its bottom tabs, the app-version check, the search box,
 * the double back press or the token written on start. Where a fragment transaction or delayed
 * callback must run before an assertion, the main looper is idled first.
 */
package pridatra.af.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.common.fragments.GuideFragment;
import app.common.fragments.HomeFragment;
import app.common.fragments.HotelFragment;
import app.common.fragments.ProfileFragment;
import pridatra.af.Constants.AppConstants;
import pridatra.af.R;
import pridatra.af.Server;
import pridatra.af.TextToastShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class MainActivityTest {

    /**
     * Called by each class; it returns at once if the server already answers.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Server.start();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Object token(String userId) {
        return FirebaseDatabase.getInstance().getReference().child("Users").child(userId).child("token").getValue();
    }

    /** Volley's network threads alive in this process. */
    private static long dispatchers() {
        // Each started Volley RequestQueue runs its own NetworkDispatcher threads, so this count
        // grows whenever code starts another queue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void launcherShowsHomeTabAndFiveLabelsAt12sp() {
        MainActivity activity = launch();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof HomeFragment);
        for (int id : new int[]{R.id.home, R.id.property, R.id.hotel, R.id.guide, R.id.user}) {
            TextView label = activity.findViewById(id).findViewById(R.id.largeLabel);
            // Pixel size divided by scaledDensity gives sp: 24 px at a scaled density of 2 gives
            // 12.
            assertEquals(12f, label.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        }
    }

    @Test
    public void versionOtherThan16OpensBlockActivity() {
        MainActivity activity = launch();
        // Drops whatever launch itself started, so the next assertion sees only what
        // checkAppVersion starts.
        shadowOf(activity).clearNextStartedActivities();
        // The reply is passed as a raw JSON string, skipping the network; app_version 16 must
        // start no activity.
        activity.checkAppVersion("{\"code\":\"200\",\"msg\":[{\"app_version\":16}]}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.checkAppVersion("{\"code\":\"200\",\"msg\":[{\"app_version\":17}]}");
        assertEquals(BlockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwapFragmentsOnOneRequestQueueAndPropertyOpensAllProperties() {
        MainActivity activity = launch();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        Class<?>[] fragments = {HotelFragment.class, GuideFragment.class, ProfileFragment.class, HomeFragment.class};
        int[] tabs = {R.id.hotel, R.id.guide, R.id.user, R.id.home};
        long dispatchers = dispatchers();
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            // Fragment transactions from a tab selection commit on the main looper, so it is idled
            // before the container is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.Container).getClass());
        }
        // An unchanged thread count after four switches shows the tab fragments reused a queue
        // instead of each starting one.
        assertEquals(dispatchers, dispatchers());
        // The property tab opens an activity instead, so it stays out of the loop.
        navigation.setSelectedItemId(R.id.property);
        assertEquals(AllPropActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchOpensSearchActivityAndBlankTextShowsToast() {
        MainActivity activity = launch();
        EditText search = activity.findViewById(R.id.search);
        search.setText("   ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Column Can't be Empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Surrounding spaces are trimmed, so the extra passed to SearchActivity is plain villa.
        search.setText(" villa ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("villa", intent.getStringExtra("searchtext"));
    }

    @Test
    public void backTwiceWithin2sLeavesButNotAfter() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The first press only warns; the toast must hold a real message TextView, which
        // TextToastShadow provides.
        assertTrue(ShadowToast.getLatestToast().getView().findViewById(android.R.id.message) instanceof TextView);
        // 2100 ms passes the 2 s window, so the next press counts as a first press again and the
        // third, inside the window, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onStartWritesTokenNullWhenLoggedOutAndFcmTokenWhenLoggedIn() {
        launch();
        assertEquals("null", token("null"));

        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE)
                .edit().putString(AppConstants.userIdKey, "u-token").commit();
        launch();
        // Logged in, the stored value is the device's FCM token under that user's id.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token("u-token"));
    }
}
