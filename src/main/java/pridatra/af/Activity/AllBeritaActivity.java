/*
 * Shows a one-column list of news items fetched from the server. onCreate hides the search and
 * filter parts of the layout, shows the progress overlay and calls loadBerita. That request's
 * reply goes through parseBerita into beritaList and a new BeritaAdapter. onDestroy stops the
 * request queue and then asks for a garbage collection.
 */
package pridatra.af.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

import app.core.adapter.BeritaAdapter;
import app.core.model.BeritaItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pridatra.af.Constants.AppConstants;
import pridatra.af.R;

public class AllBeritaActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    ImageView backButton;
    LinearLayout searchHintLayout;
    LinearLayout filterLayout;
    TextView toolbarText;
    RelativeLayout progressLayout;
    /**
     * Entries appended by parseBerita; the list is never cleared, so each parse adds to what is
     * already there.
     */
    ArrayList<BeritaItem> beritaList;
    BeritaAdapter adapter;
    RequestQueue requestQueue;

    /**
     * Posts an empty body and parses the reply. The progress overlay is hidden on the reply or
     * on an error, which a toast tells.
     */
    private void loadBerita() {
        //New post request using volly library
        JSONObject jsonBody = new JSONObject();
        // onDestroy stops this queue, which exists because onCreate always calls loadBerita.
        requestQueue = Volley.newRequestQueue(this);
        Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, AppConstants.beritaUrl, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String responce = response.toString();
                Log.d("responce", "" + responce);
                parseBerita(responce);
                progressLayout.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respo", "" + error.toString());
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(AllBeritaActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
            }
        });

        // Waits 30000 ms per attempt, with Volley's default retry count and backoff multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.getCache().clear();

        requestQueue.add(jsonRequest);
    }

    /**
     * Runtime.gc only requests a collection; the runtime decides whether and when it runs.
     */
    public void collectGarbage(){
        Runtime.getRuntime().gc();
    }
    /**
     * Only a "code" of "200" makes it read the "msg" array, and each element needs all six string
     * keys. A missing key throws a JSONException, which ends parsing before the adapter is set, so
     * the list stays blank. With any other code the adapter is still set, over whatever beritaList
     * already holds.
     */
    public void parseBerita(String response){
        try {
            JSONObject jso = new JSONObject(response);
            if (jso.optString("code").equals("200")) {
                JSONArray result_array = jso.getJSONArray("msg");
                for (int i = 0; i < result_array.length(); i++) {
                    JSONObject res_object = result_array.getJSONObject(i);
                    BeritaItem beritaItem = new BeritaItem();
                    beritaItem.setId(res_object.getString("id"));
                    beritaItem.setJudul(res_object.getString("judul"));
                    beritaItem.setDeskripsi(res_object.getString("deskripsi"));
                    beritaItem.setFoto(res_object.getString("foto"));
                    beritaItem.setTipe(res_object.getString("tipe"));
                    beritaItem.setTanggal(res_object.getString("tanggal"));

                    beritaList.add(beritaItem);
                }
            }

            // Made after the loop, so one adapter wraps the finished list.
            adapter = new BeritaAdapter(this,beritaList,R.layout.item_berita);
            recyclerView.setAdapter(adapter);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recycle);
        beritaList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycle);
        progressLayout = findViewById(R.id.progress);
        backButton = findViewById(R.id.back_btn);
        toolbarText = findViewById(R.id.toolbartext);
        searchHintLayout = findViewById(R.id.something);
        searchHintLayout.setVisibility(View.GONE);
        filterLayout = findViewById(R.id.filterBtn);
        filterLayout.setVisibility(View.GONE);
        toolbarText.setText("آخرین اخبار");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Visible until loadBerita's reply or error hides it.
        progressLayout.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // A span count of 1 gives a single column, one item per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        loadBerita();
    }

    @Override
    protected void onDestroy() {
        // Calls super first, then stops the queue so no pending reply reaches this activity's
        // views, then requests a collection.
        super.onDestroy();
        requestQueue.stop();
        collectGarbage();
    }

}
