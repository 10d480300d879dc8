/*
 * Fills a Google map with one marker per property fetched from the server. onCreate shows a
 * progress bar in place of the map, connects the location client and asks for the map
 * asynchronously. onMapReady stores the map, centres it on the saved coordinates, and only then
 * starts the property request and the location step, since both need the map. The reply is parsed
 * into PropertyItem objects whose coordinates, name and id become markers, and the map is shown
 * once the reply or an error arrives. The saved coordinates come from MainActivity.prefs, so
 * MainActivity must have been created earlier in the same process.
 */
package pridatra.af.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.common.models.PropertyItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pridatra.af.Constants.AppConstants;
import pridatra.af.R;

/**
 * Shows every property from the server as a marker, with the camera first centred on the saved
 * home location, then, once the location permission is granted, on the last known device
 * location. The listener set in addMarker opens PropertyDetailActivity for a marker.
 */
public class MapsActivity extends AppCompatActivity
        implements
        OnMapReadyCallback {


    /**
     * Built and connected in onCreate. enableMyLocation asks it for the last known location, and a
     * null result leaves the camera where it is.
     */
    private GoogleApiClient apiClient;
    private Location lastLocation;
    /**
     * Null until onMapReady. addMarker and enableMyLocation dereference it, so both are only
     * reached from onMapReady or later.
     */
    GoogleMap m_map;
    CameraPosition cameraPosition;
    private ImageView backButton;
    /**
     * Overwritten for each parsed entry, so after parsing they hold the last property in the list.
     */
    String propertyId, propertyName;
    LatLng homeLatLng;
    LatLng markerLatLng;
    ProgressBar progressBar;
    RelativeLayout mapLayout;
    RequestQueue queue;


    private void addMarker(LatLng latLng, String propTitle, String propId) {
        Marker marker;
        // The pointer drawable is decoded and scaled to 130 by 130 pixels for every marker,
        // without filtering. The title appears in the marker's info window.
        marker = m_map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_pointer), 130, 130, false))).title(propTitle));
        // The tag carries the property id, which the click listener below casts back to String.
        marker.setTag(propId);

        CameraUpdateFactory.newLatLngZoom(latLng, 12);

        // A map keeps a single info-window listener, so each call replaces the previous one.
        // Because the listener reads the clicked marker's own tag, the one left in place works for
        // all markers.
        m_map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Intent intent = new Intent(MapsActivity.this, PropertyDetailActivity.class);
                intent.putExtra("Id", (String) marker.getTag());
                MapsActivity.this.startActivity(intent);
            }
        });
    }


    /**
     * Loads all properties from the server and puts them on the map.
     */
    private void loadProperties() {

        // The progress bar is replaced by the map on the reply, or on an error, which a toast
        // tells.
        JSONObject jsonObject = new JSONObject();
        // A new queue is made on each call, and onDestroy stops the last one made.
        queue = Volley.newRequestQueue(this);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, AppConstants.propertiesUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String dataString = response.toString();
                Log.d("responce", dataString);
                // Parsing runs before the map is revealed, so the markers from the reply are
                // already placed when it appears.
                parseProperties(dataString);
                progressBar.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respo", error.toString());
                progressBar.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
                Toast.makeText(MapsActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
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
     * Requests the fine location permission, or, once it is granted,
     * moves the camera to the last known device location.
     */
    private void enableMyLocation() {

        // The request code 991 is the one onRequestPermissionsResult checks before calling back
        // here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing, so request it
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    991);
        } else {
            // Access to the location has been granted to the app.

            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            // Turns on the map's own location layer, which needs the permission this branch has
            // confirmed.
            m_map.setMyLocationEnabled(true);
            if (lastLocation != null) {
                // Snaps to the device location at zoom 15, a wider view than the zoom 18 used for
                // the saved location.
                m_map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 15f));
                m_map.animateCamera(CameraUpdateFactory.zoomTo(15));
            }

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        m_map = googleMap;

        // Coordinates are stored as strings and parsed here. The defaults apply when nothing was
        // saved under the key.
        Double latitude = Double.valueOf(MainActivity.prefs.getString(AppConstants.latitudeKey, "34.532985"));
        Double longitude = Double.valueOf(MainActivity.prefs.getString(AppConstants.longitudeKey, "69.165380"));
        homeLatLng = new LatLng(latitude, longitude);

        CameraPosition.Builder builder = new CameraPosition.Builder();

        builder.target(homeLatLng);
        builder.zoom(18);
        cameraPosition = builder.build();
        // Animates to the saved location rather than jumping there. enableMyLocation may move the
        // camera again right after.
        m_map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // The request starts only now, after m_map is set, because its reply adds markers to the
        // map.
        loadProperties();
        enableMyLocation();
    }


    /**
     * Requests a garbage collection; onDestroy calls it after stopping the queue.
     */
    public void clearMemory() {
        Runtime.getRuntime().gc();
    }

    /**
     * Expects {"code":"200","msg":[...]} with every listed key in each entry. A missing key, or a
     * latitude or longitude that is not a number, stops the loop while markers already added stay
     * on the map.
     */
    public void parseProperties(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("code").equals("200")) {
                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                // For an entry with "latitude":"10.5" and "longitude":"20.25", the marker is
                // placed at LatLng(10.5, 20.25), with the entry's name as title and its propid as
                // tag.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject messageJObject = jsonArray.getJSONObject(i);
                    PropertyItem item = new PropertyItem();
                    // Every field is read with getString, so a missing key throws even though only
                    // propid, name, latitude and longitude are used for the marker.
                    item.setPropid(messageJObject.getString("propid"));
                    item.setName(messageJObject.getString("name"));
                    item.setImage(messageJObject.getString("image"));
                    item.setAddress(messageJObject.getString("address"));
                    item.setRateAvg(messageJObject.getString("rate"));
                    item.setPrice(messageJObject.getString("price"));
                    item.setCurrency(messageJObject.getString("currency"));
                    item.setPurpose(messageJObject.getString("purpose"));
                    item.setBed(messageJObject.getString("bed"));
                    item.setBath(messageJObject.getString("bath"));
                    item.setKitchen(messageJObject.getString("kitchen"));
                    item.setLatitude(messageJObject.getString("latitude"));
                    item.setLongitude(messageJObject.getString("longitude"));
                    item.setArea(messageJObject.getString("area"));
                    item.setMeasurement(messageJObject.getString("measurement"));
                    item.setDate(messageJObject.getString("date"));


                    propertyId = item.getPropid();
                    propertyName = item.getName();
                    markerLatLng = new LatLng(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()));

                    addMarker(markerLatLng, propertyName, propertyId);

                }
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);


        backButton = findViewById(R.id.back_btn);
        progressBar = findViewById(R.id.progressBar);
        mapLayout = findViewById(R.id.rlmap);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapsActivity.this.finish();
            }
        });

        // connect works asynchronously, so the client may still be connecting when
        // enableMyLocation first runs.
        apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
        apiClient.connect();

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called once the map is ready, and everything that needs the map starts
        // from there.
        mapFragment.getMapAsync(this);

        // The map stays hidden until the property request succeeds or fails.
        progressBar.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.GONE);



    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is built once the map is ready, which may not have happened yet.
        if (queue != null) {
            queue.stop();
        }
        clearMemory();
    }

    /**
     * Calls {@link #enableMyLocation()} again once the location permission has been granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code sent from enableMyLocation is handled. A denied request leaves the camera
        // on the saved location.
        if (requestCode != 991) {
            return;
        }
        // An empty result array, which Android gives when the request is interrupted, counts as
        // not granted.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            enableMyLocation();
        }
    }


}
