/*
 * Shows a map centred on the saved home location. When the confirm button is pressed, it returns
 * the LatLng at the camera's centre as a RESULT_OK extra and finishes. The map arrives
 * asynchronously in onMapReady, which stores it in m_map for the confirm handler to read.
 */
package pridatra.af.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import pridatra.af.Constants.AppConstants;
import pridatra.af.R;

/**
 * Lets the user move the map to a place and returns the camera's target under "LocationLatLng".
 */
public class PicklocationActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs. The confirm handler reads its camera position.
     */
    GoogleMap m_map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picklocation);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered later, through onMapReady, not here.
        mapFragment.getMapAsync(this);

        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                result.putExtra("LocationLatLng", m_map.getCameraPosition().target);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Starts the camera at the saved home location, as MapsActivity does.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        m_map = googleMap;
        SharedPreferences prefs = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
        // The coordinates are stored as strings in shared preferences. The defaults apply when a
        // key is absent, and Double.valueOf throws on text that is not a number.
        LatLng homeLatLng = new LatLng(Double.valueOf(prefs.getString(AppConstants.latitudeKey, "34.532985")),
                Double.valueOf(prefs.getString(AppConstants.longitudeKey, "69.165380")));
        // moveCamera jumps straight to the point at zoom level 18, without animating.
        m_map.moveCamera(CameraUpdateFactory.newLatLngZoom(homeLatLng, 18));
    }
}
