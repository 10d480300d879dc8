/*
 * Lists the current user's properties in a single-column RecyclerView. onCreate prepares the list
 * layout, hides its filter button and search hint, shows the progress layout, and starts one POST
 * to the URL from propertiesUrl. The reply is parsed into PropertyItem objects that are appended
 * to properties and shown through a PropertyAdapter. An empty list under a "200" code reveals the
 * no-result layout. The user id comes from MainActivity's static fields.
 */
package pridatra.af.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import app.common.adapters.PropertyAdapter;
import app.common.models.PropertyItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pridatra.af.Constants.AppConstants;
import pridatra.af.R;

public class MyPropertyActivity extends AppCompatActivity {

    public RecyclerView recyclerView;

    PropertyAdapter adapter;
    RelativeLayout progressLayout;
    /**
     * Created once in onCreate and only appended to; every adapter is given this same list.
     */
    ArrayList<PropertyItem> properties;
    ImageView backButton;
    LinearLayout noResultLayout;
    LinearLayout filterButton;
    LinearLayout searchHintLayout;
    RequestQueue queue;

    /**
     * Loads the current user's properties from the server using Volley.
     */
    private void loadMyProperties() {
        JSONObject jsonObject = new JSONObject();
        // Built on each load. onDestroy stops it, and because onCreate always calls this method,
        // the queue exists by then.
        queue = Volley.newRequestQueue(this);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, propertiesUrl(), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String dataString = response.toString();
                Log.d("responce", dataString);
                parseProperties(dataString);
                // Hidden after parsing, so the list or the no-result layout is already in place
                // when the progress layout goes.
                progressLayout.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respo", error.toString());
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(MyPropertyActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
            }
        });

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.getCache().clear();
        queue.add(jsonRequest);
    }

    /**
     * The URL that lists this screen's properties: those posted under MainActivity.userId.
     */
    protected String propertiesUrl() {
        // With userId "42" this gives myPropertiesUrl followed by 42. With no saved id, the text
        // "null" is appended whether the field holds that text or is still null, since string
        // concatenation writes null as "null".
        return AppConstants.myPropertiesUrl + MainActivity.userId;
    }

    public void clearMemory() {
        Runtime.getRuntime().gc();
    }

    /**
     * Parses property list json response from the server.
     *
     * @param response Json formatted data as string.
     */
    public void parseProperties(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("code").equals("200")) {
                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject messageJObject = jsonArray.getJSONObject(i);
                    PropertyItem item = new PropertyItem();
                    // Unlike the map screen, latitude and longitude are not read. Any other
                    // missing key throws and ends parsing, and the items added before it remain
                    // listed.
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
                    item.setArea(messageJObject.getString("area"));
                    item.setMeasurement(messageJObject.getString("measurement"));
                    item.setDate(messageJObject.getString("date"));


                    properties.add(item);
                    // A fresh adapter over the same list is set after each item, so the list shown
                    // matches what has been parsed so far.
                    adapter = new PropertyAdapter(this, properties, R.layout.item_list);
                    recyclerView.setAdapter(adapter);

                }
                // Checked only on a "200" reply that parsed fully. Another code, or a
                // JSONException, leaves the no-result layout hidden.
                if (properties.isEmpty()) {
                    noResultLayout.setVisibility(View.VISIBLE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recycle);

        properties = new ArrayList<>();
        noResultLayout = findViewById(R.id.noresult);
        recyclerView = findViewById(R.id.recycle);
        progressLayout = findViewById(R.id.progress);
        backButton = findViewById(R.id.back_btn);
        searchHintLayout = findViewById(R.id.something);

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // A span count of 1 makes the grid a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        progressLayout.setVisibility(View.VISIBLE);
        searchHintLayout.setVisibility(View.GONE);

        filterButton = findViewById(R.id.filterBtn);
        filterButton.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPropertyActivity.this.finish();
            }
        });

        loadMyProperties();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
        clearMemory();
    }
}
