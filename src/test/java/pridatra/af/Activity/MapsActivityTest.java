/*
 * Robolectric tests of the property map and of location picking against the local server.
 * Properties are posted through Server.postProperty with time-based names, so earlier posts on the
 * shared server cannot be mistaken for them; markers are then found as map children whose text
 * equals the property name. Replies arrive on other threads, so tests wait with Server.await, and
 * the location test grants permission and seeds LocationManager before building the activity.
 */
package pridatra.af.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pridatra.af.Constants.AppConstants;
import pridatra.af.R;
import pridatra.af.Server;

/**
 * The map of properties and location picking.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Server.start();
    }

    @Before
    public void savedHomePrefs() {
        // MapsActivity and PicklocationActivity are built directly here, not through MainActivity,
        // so the static prefs field is set before each test.
        MainActivity.prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Returns the first direct child of the map view whose text matches, or null; every child is
     * cast to TextView, so a child of another type would throw.
     */
    private static View label(MapsActivity activity, String text) {
        ViewGroup map = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (((TextView) map.getChildAt(i)).getText().toString().equals(text)) {
                return map.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void markersForEachPropertyClickOpensItsDetailAndNoPlaceGetsNone() throws Exception {
        String first = "North " + System.nanoTime(), second = "South " + System.nanoTime();
        Server.postProperty("u-map", first, 34.55, 69.2);
        Server.postProperty("u-map", second, 34.50, 69.1);
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Markers appear only after the asynchronous list reply, so the test waits until both
        // names show.
        Server.await(() -> label(activity, first) != null && label(activity, second) != null);
        // The camera stays on a fixed point, the same one PicklocationActivity starts at, rather
        // than moving to either marker.
        assertEquals(34.532985, activity.m_map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(69.165380, activity.m_map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlmap).getVisibility());

        // Clicking a marker starts the detail activity; its intent is replayed into a new
        // PropertyDetailActivity to see which property it names.
        label(activity, second).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        PropertyDetailActivity detailActivity = Robolectric.buildActivity(PropertyDetailActivity.class, detail).setup().get();
        TextView name = detailActivity.findViewById(R.id.name);
        Server.await(() -> name.getText().length() > 0);
        assertEquals(second, name.getText().toString());

        // Empty latitude and longitude must yield no marker for that entry.
        activity.parseProperties("{\"code\":\"200\",\"msg\":[{\"propid\":\"9\",\"name\":\"No place\",\"image\":\"\","
                + "\"address\":\"\",\"rate\":\"0\",\"price\":\"1\",\"currency\":\"USD\",\"purpose\":\"sale\",\"bed\":\"1\","
                + "\"bath\":\"1\",\"kitchen\":\"1\",\"latitude\":\"\",\"longitude\":\"\",\"area\":\"1\","
                + "\"measurement\":\"m2\",\"date\":\"2026-12-16\"}]}");
        assertEquals(null, label(activity, "No place"));
    }

    @Test
    public void grantedLocationMovesCameraToDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(36.7);
        location.setLongitude(67.1);
        // A current timestamp makes this the newest fix, which is the one reported as last known.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);

        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Idling runs work queued during setup before the camera is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(36.7, activity.m_map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(67.1, activity.m_map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(15f, activity.m_map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void draggedAndConfirmedPickReturnsTheNewTarget() {
        ActivityController<PicklocationActivity> controller = Robolectric.buildActivity(PicklocationActivity.class).setup();
        PicklocationActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        LatLng start = activity.m_map.getCameraPosition().target;
        assertEquals(34.532985, start.latitude, 1e-9);

        View map = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long now = SystemClock.uptimeMillis();
        // Down at (100,100) then a move to (40,160) drags 60 px left and 60 px down, so both
        // coordinates of the target must change.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, 160, 0));
        // Confirming returns RESULT_OK with the camera target under the LocationLatLng extra.
        activity.findViewById(R.id.confirm_btn).performClick();

        assertEquals(PicklocationActivity.RESULT_OK, shadowOf(activity).getResultCode());
        LatLng picked = shadowOf(activity).getResultIntent().getParcelableExtra("LocationLatLng");
        assertNotEquals(start.latitude, picked.latitude, 1e-12);
        assertNotEquals(start.longitude, picked.longitude, 1e-12);
    }
}
