/*
 * Fetches one property by the "Id" extra of the launching intent and fills the detail layout with
 * it. onCreate sets the layout and the back button, then loadProperty posts an empty JSON object
 * to the detail URL with the id appended. On success, parseProperty checks the reply and writes
 * the first listed property into the views. A network failure shows a connection toast, and
 * onDestroy stops the queue that loadProperty created.
 */
package pridatra.af.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;

import app.common.models.PropertyItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pridatra.af.Constants.AppConstants;
import pridatra.af.R;

/**
 * Shows the property whose propid comes in the "Id" extra.
 */
public class PropertyDetailActivity extends AppCompatActivity {

    RequestQueue queue;

    /**
     * Asks the server for the property, its id at the end of the URL.
     */
    private void loadProperty(String id) {
        queue = Volley.newRequestQueue(this);
        // Uri.encode escapes the id so that it stays one path segment; for example, "a b" becomes
        // "a%20b".
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConstants.propertyDetailUrl + Uri.encode(id), new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseProperty(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respo", error.toString());
                Toast.makeText(PropertyDetailActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
            }
        });
        // Each attempt gets 30000 ms, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Clearing the cache first keeps an earlier stored reply from being served in place of a
        // fresh one.
        queue.getCache().clear();
        queue.add(request);
    }

    /**
     * Reads the first entry of {"code":"200","msg":[...]} and shows it.
     */
    public void parseProperty(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing "msg" array throws JSONException, which the catch below logs, leaving the
            // views unchanged.
            JSONArray jsonArray = jsonObject.getJSONArray("msg");
            // If the code is not "200" or the list is empty, the method returns without touching
            // the views or telling the user.
            if (!jsonObject.optString("code").equals("200") || jsonArray.length() == 0) {
                return;
            }
            // Only the first entry is used; any further entries are ignored.
            JSONObject messageJObject = jsonArray.getJSONObject(0);
            PropertyItem item = new PropertyItem();
            // Each getString throws if its key is absent, and all of them run before any view is
            // set. So one missing field leaves every view as the layout had it, rather than half
            // filled.
            item.setName(messageJObject.getString("name"));
            item.setImage(messageJObject.getString("image"));
            item.setAddress(messageJObject.getString("address"));
            item.setPrice(messageJObject.getString("price"));
            item.setCurrency(messageJObject.getString("currency"));
            item.setPurpose(messageJObject.getString("purpose"));
            item.setBed(messageJObject.getString("bed"));
            item.setBath(messageJObject.getString("bath"));
            item.setKitchen(messageJObject.getString("kitchen"));
            item.setArea(messageJObject.getString("area"));
            item.setMeasurement(messageJObject.getString("measurement"));
            item.setDate(messageJObject.getString("date"));

            ((SimpleDraweeView) findViewById(R.id.image)).setImageURI(item.getImage());
            ((TextView) findViewById(R.id.name)).setText(item.getName());
            ((TextView) findViewById(R.id.address)).setText(item.getAddress());
            ((TextView) findViewById(R.id.price)).setText(item.getPrice() + " " + item.getCurrency());
            ((TextView) findViewById(R.id.purpose)).setText(item.getPurpose());
            ((TextView) findViewById(R.id.bed)).setText("اتاق: " + item.getBed());
            ((TextView) findViewById(R.id.bath)).setText("تشناب: " + item.getBath());
            ((TextView) findViewById(R.id.kitchen)).setText("آشپزخانه: " + item.getKitchen());
            ((TextView) findViewById(R.id.area)).setText(item.getArea() + " " + item.getMeasurement());
            ((TextView) findViewById(R.id.date)).setText(item.getDate());
        } catch (JSONException e) {
            // Parse failures are only printed, and no toast is shown, unlike a network error.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_detail);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadProperty(getIntent().getStringExtra("Id"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue keeps pending requests from being dispatched after the activity is
        // gone.
        queue.stop();
    }
}
