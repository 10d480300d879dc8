/*
 * Hosts the app's main screen: a bottom navigation bar whose tabs swap fragments in one container
 * or, for the property tab, open a separate activity, plus a search box that hands its text to a
 * search screen. Every fragment switch, including the first one in onCreate, also posts a version
 * request whose reply may send the user to a blocking screen. onCreate loads the saved user fields
 * into static members that other screens read. onStart, which runs after onCreate, writes this
 * device's messaging token under the user's node in the Firebase database.
 */
package pridatra.af.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.ref.WeakReference;

import app.common.fragments.GuideFragment;
import app.common.fragments.HomeFragment;
import app.common.fragments.HotelFragment;
import app.common.fragments.ProfileFragment;
import app.common.models.AppSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pridatra.af.Constants.AppConstants;
import pridatra.af.Constants.BaseApp;
import pridatra.af.R;

public class MainActivity extends AppCompatActivity {

    /**
     * Both are set in onCreate, so they point at the most recently created instance. getInstance
     * reads the weak one, which gives null once that activity has been collected.
     */
    public static MainActivity instance;
    public static WeakReference<MainActivity> instanceRef;
    /**
     * These are static so other screens can read them, such as the saved coordinates and the user
     * id. They hold values only after this activity's onCreate has run in the current process.
     */
    public static SharedPreferences prefs;
    /**
     * userId and userEmail fall back to the text "null" when nothing is saved. userName joins
     * first and last name with a space, so with neither saved it is a single space.
     */
    public static String userId, userName, userEmail, fcmToken;
    /**
     * Holds the version number parsed from the last version reply.
     */
    AppSettings settings;
    EditText searchField;
    DatabaseReference database;
    BaseApp baseApp;
    BottomNavigationView bottomNav;
    /**
     * Created on the first requestAppVersion call, which onCreate triggers, and reused by every
     * later call; onDestroy stops it.
     */
    RequestQueue queue;

    private FragmentManager fragmentManager;

    /**
     * True for two seconds after a first back press; a second press in that window leaves the
     * screen.
     */
    boolean backPressedOnce = false;

    public static MainActivity getInstance() {
        return instanceRef.get();
    }

    /**
     * Parses the version reply, expected as {"code":"200","msg":[{"app_version":n,...}]}, reading
     * only the first entry of msg. A missing code does nothing, because optString then gives an
     * empty string. A missing msg, an empty array or an app_version that cannot be read as a
     * number throws JSONException, which is printed, and the check is skipped.
     */
    public void checkAppVersion(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("code").equals("200")) {
                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                JSONObject messageJObject = jsonArray.getJSONObject(0);
                settings.setAppVersion(messageJObject.getInt("app_version"));
                // For app_version 15 or 17, BlockActivity opens on top of this screen; for 16
                // nothing happens.
                if (settings.getAppVersion() != 16) {
                    startActivity(new Intent(MainActivity.this, BlockActivity.class));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty JSON object on the activity's one request queue, built on the first call.
     * Failures are only logged, so an unreachable server never blocks the app.
     */
    public void requestAppVersion() {
        JSONObject jsonObject = new JSONObject();
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, AppConstants.appVersionUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String dataString = response.toString();
                Log.d("responce", dataString);
                checkAppVersion(dataString);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respo", error.toString());
            }
        });

        // Each attempt times out after 30 000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.getCache().clear();
        queue.add(jsonRequest);
    }

    /**
     * Runs the version check, then pops every back stack entry and replaces whatever is in
     * R.id.Container with the fragment, tagged with title. Because this runs on each fragment tab
     * change, the server is asked for the version every time the user moves between those tabs.
     */
    public void switchFragment(Fragment fragment, String title, FragmentManager fragmentManager) {

        requestAppVersion();

        // popBackStack is queued rather than run at once, so the count does not change while
        // looping: with 3 entries at the start, 3 pops are queued.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The transaction is not added to the back stack, so a back press does not return to the
        // previously shown tab.
        fragmentTransaction.replace(R.id.Container, fragment, title);
        fragmentTransaction.commit();
    }

    public void selectTab(int tab) {
        // Nothing to update for the selected tab.
    }

    @Override
    public void onBackPressed() {

        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            // The first press only arms the flag and shows a hint. A second press within 2000 ms
            // reaches the default back handling.
            backPressedOnce = true;

            Toast toastMsg = Toast.makeText(this, "\u0644\u0637\u0641\u0627\u064b \u0628\u0631\u0627\u06cc \u062e\u0631\u0648\u062c \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u062f\u0648\u0628\u0627\u0631\u0647 \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_SHORT);

            // Relies on the default toast view being a LinearLayout whose first child is the
            // message TextView. The text is restyled to black 12 sp on a light grey background.
            LinearLayout toastLayout = (LinearLayout) toastMsg.getView();
            TextView toastText = (TextView) toastLayout.getChildAt(0);
            toastText.setTextColor(android.graphics.Color.BLACK);
            toastMsg.getView().setBackgroundColor(Color.parseColor("#f2f2f2"));
            toastText.setTextSize(12);
            toastMsg.show();

            // Clears the flag 2000 ms later on the main thread, so two presses further apart than
            // that each show the hint again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        instanceRef = new WeakReference(this);
        fragmentManager = getSupportFragmentManager();

        baseApp = BaseApp.get();

        bottomNav = findViewById(R.id.navigation);

        bottomNav.setOnNavigationItemSelectedListener(navListener);

        settings = new AppSettings();

        // Shows the home fragment at start and, through switchFragment, sends the first version
        // request.
        switchFragment(new HomeFragment(), this.getString(R.string.menu_home), fragmentManager);


        instance = this;
        // The user fields below are read once here. Values saved later are seen only after the
        // activity is created again.
        prefs = this.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        userId = prefs.getString(AppConstants.userIdKey, "null");
        userName = prefs.getString(AppConstants.firstNameKey, "") + " " + prefs.getString(AppConstants.lastNameKey, "");
        userEmail = prefs.getString(AppConstants.emailKey, "null");
        // getToken is called every time, because Java evaluates arguments first, but its result is
        // used only when no token is saved.
        fcmToken = prefs.getString(AppConstants.fcmTokenKey, FirebaseInstanceId.getInstance().getToken());


        database = FirebaseDatabase.getInstance().getReference();

        searchField = findViewById(R.id.search);



        // Each of the five tab items is looked up by its menu id. Its selected label, found
        // through the library's largeLabel id, is set to 12 sp.
        View bottomNavigationMenuView = bottomNav.findViewById(R.id.home);
        View v1 = bottomNavigationMenuView.findViewById(R.id.largeLabel);
        TextView txtHome = (TextView) v1;
        txtHome.setTextSize(12);

        bottomNavigationMenuView = bottomNav.findViewById(R.id.property);
        v1 = bottomNavigationMenuView.findViewById(R.id.largeLabel);
        TextView txtProperty = (TextView) v1;
        txtProperty.setTextSize(12);

        bottomNavigationMenuView = bottomNav.findViewById(R.id.hotel);
        v1 = bottomNavigationMenuView.findViewById(R.id.largeLabel);
        TextView txtHotel = (TextView) v1;
        txtHotel.setTextSize(12);

        bottomNavigationMenuView = bottomNav.findViewById(R.id.guide);
        v1 = bottomNavigationMenuView.findViewById(R.id.largeLabel);
        TextView txtGuide = (TextView) v1;
        txtGuide.setTextSize(12);

        bottomNavigationMenuView = bottomNav.findViewById(R.id.user);
        v1 = bottomNavigationMenuView.findViewById(R.id.largeLabel);
        TextView txtUser = (TextView) v1;
        txtUser.setTextSize(12);


        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The text is trimmed, so "  villa " is sent as "villa" and text made only of
                // spaces counts as empty.
                String msg = searchField.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(MainActivity.this, "Column Can't be Empty", Toast.LENGTH_SHORT).show();
                    // Returning false leaves the editor action to its default handling. The true
                    // below marks it consumed after SearchActivity has been started with the text
                    // under the "searchtext" extra.
                    return false;
                } else {
                    Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                    intent.putExtra("searchtext", msg);
                    MainActivity.this.startActivity(intent);
                }
                return true;
            }
        });
    }


    /**
     * Returning true marks the tapped item as selected. Returning false, for an id not listed,
     * leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.home:
                    HomeFragment homeFragment = new HomeFragment();
                    selectTab(0);
                    switchFragment(homeFragment, getString(R.string.menu_home), fragmentManager);
                    return true;

                case R.id.property:

                    selectTab(1);
                    // This tab opens AllPropActivity on top instead of swapping a fragment, so no
                    // version request is sent and the current fragment stays in place.
                    Intent intent = new Intent(MainActivity.this, AllPropActivity.class);
                    MainActivity.this.startActivity(intent);
                    return true;

                case R.id.hotel:
                    HotelFragment hotelFragment = new HotelFragment();
                    selectTab(2);
                    switchFragment(hotelFragment, getString(R.string.menu_hotel), fragmentManager);
                    return true;


                case R.id.guide:
                    GuideFragment guideFragment = new GuideFragment();
                    selectTab(3);
                    switchFragment(guideFragment, getString(R.string.menu_guide), fragmentManager);
                    return true;

                case R.id.user:
                    ProfileFragment userProfileFragment = new ProfileFragment();
                    selectTab(4);
                    switchFragment(userProfileFragment, getString(R.string.menu_profile), fragmentManager);
                    return true;
            }

            return false;
        }
    };


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Runtime.getRuntime().gc();
        System.gc();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queue is never null here, because onCreate always reaches requestAppVersion through
        // switchFragment.
        queue.stop();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate, whose database and userId it uses, and again on every return to the
        // foreground. A logged-out user's token entry is overwritten with the text "null", and
        // with no saved id the path is Users/null/token.
        if (baseApp.isLoggedIn()) {
            database.child("Users").child(userId).child("token").setValue(fcmToken);
        } else {
            database.child("Users").child(userId).child("token").setValue("null");
        }
    }

}
