/*
 * Collects a business entry in a form and uploads it as a multipart POST with at most one image.
 * On creation it wires the views, fills the category spinner from a string array and starts a city
 * request. That request's reply fills cities and cityNames in step, so a city spinner position
 * indexes both. The location and the image come back through onActivityResult under request codes
 * 78 and 201, which set location, latLngText, selectedImages and hasImage. Submission is possible
 * only while the terms box is checked and every form check passes; the server reply then shows a
 * dialog and, on a non-zero success flag, returns to MainActivity.
 */
package pridatra.af.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.google.android.gms.maps.model.LatLng;
import com.nguyenhoanglam.imagepicker.activity.ImagePicker;

import lib.picker.core.model.PickedImage;
import lib.upload.core.policy.UploadRetryPolicy;
import lib.upload.core.request.RequestCallback;
import lib.upload.core.request.RequestListener;
import lib.upload.core.request.UploadRequest;
import lib.upload.core.response.JsonResponseHandler;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;

import app.core.model.CityItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pridatra.af.Constants.AppConstants;
import pridatra.af.R;

/**
 * Form for adding a business guide entry. Submission needs a checked terms box, filled text
 * fields, a picked image, a picked location and a city.
 */
public class AddBusinessGuideActivity extends AppCompatActivity {

    /**
     * Category labels loaded from the businessType string array in onCreate; submitBusiness sends
     * the selected label text itself as "category".
     */
    String []businessTypes;
    Spinner categorySpinner;
    Spinner citySpinner;
    /**
     * City records kept in the same order as cityNames, so the city spinner's selected position
     * picks the matching id in submitBusiness.
     */
    ArrayList<CityItem> cities;
    ImageView photoView;
    EditText nameInput;
    EditText phoneInput;
    EditText descriptionInput;
    EditText addressInput;
    EditText townInput;
    ProgressDialog progressDialog;
    TextView latLngText;
    LinearLayout latLngLayout;
    Button submitButton;
    /**
     * Names shown by the city spinner; populateCities appends to this list and to cities together
     * for each reply entry.
     */
    ArrayList<String> cityNames;
    /**
     * Holds the "msg" text of the last upload reply, which the result dialog shows.
     */
    String message;
    ImageView backButton;
    /**
     * Set true only when an image comes back from the picker; submitBusiness attaches the file
     * only then.
     */
    boolean hasImage = false;
    /**
     * Filled from the location picker result; submitBusiness reads its latitude and longitude
     * directly.
     */
    private LatLng location;
    /**
     * Picker result list; only its first entry is used, and null means no image has been chosen
     * yet.
     */
    private ArrayList<PickedImage> selectedImages;
    /**
     * Fixed when the activity instance is created, so the sent date is the day the form opened;
     * toString gives the ISO year-month-day form.
     */
    LocalDate date = LocalDate.now();
    CheckBox termsCheckBox;
    TextView termsText;
    /**
     * Created in loadCities, which onCreate calls last; onDestroy stops it.
     */
    RequestQueue requestQueue;

    /**
     * Requests the city list with an empty JSON body and hands the reply text to populateCities. A
     * network error only logs and shows a toast, which leaves the city spinner empty, so a later
     * submit stops at the city check.
     */
    private void loadCities() {
        //New post request using volly library
        JSONObject jsonBody = new JSONObject();
        // The activity's queue, stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, AppConstants.citiesUrl, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String responce = response.toString();
                Log.d("responce", "" + responce);
                populateCities(responce);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respo", "" + error.toString());
                Toast.makeText(AddBusinessGuideActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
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
     * Opens the picker in folder mode for exactly one image, with the camera option hidden.
     */
    public void openImagePicker() {

        ImagePicker imagePicker = ImagePicker.create(this);

        imagePicker.folderMode(true);
        imagePicker.folderTitle("اضافه عکس اصلی");
        imagePicker.imageTitle("انتخاب کنید");
        imagePicker.single();
        imagePicker.limit(1);
        imagePicker.showCamera(false);
        imagePicker.imageDirectory("Camera");
        // The request code 201 must match the image branch in onActivityResult, or the picked
        // image is never read.
        imagePicker.start(201); // start image picker activity with request code


    }
    /**
     * Parses the city reply. Only when "code" is the string "200" does it read the "msg" array,
     * adding each entry's id and image to cities and its name to cityNames. With any other code
     * both lists stay as they were, and the spinner keeps no adapter. A JSONException partway
     * through ends the loop, but the entries added before it stay.
     */
    public void populateCities(String response){
        try {
            JSONObject jso = new JSONObject(response);
            if (jso.optString("code").equals("200")) {
                JSONArray result_array = jso.getJSONArray("msg");
                for (int i = 0; i < result_array.length(); i++) {
                    JSONObject res_object = result_array.getJSONObject(i);
                    CityItem cityItem = new CityItem();
                    cityItem.setCityId(res_object.getString("cityid"));
                    cityNames.add(res_object.getString("cityname"));
                    cityItem.setCityImage(res_object.getString("cityimage"));

                    cities.add(cityItem);
                    // A new adapter over the whole cityNames list is set after each entry, so when
                    // the loop ends the spinner lists every city in reply order.
                    ArrayAdapter<String> citiesArray = new ArrayAdapter<String>(this, R.layout.spinner, cityNames);
                    citiesArray.setDropDownViewResource(R.layout.spinner);
                    citySpinner.setAdapter(citiesArray);
                    // Colours the shown item black at 14 sp; getChildAt(0) is the view the closed
                    // spinner displays.
                    citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                            ((TextView) parent.getChildAt(0)).setTextSize(14);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


    }

    /**
     * Builds the upload from the current form: the text fields, the city id at the spinner's
     * position in cities, and the category label. It also adds the location, the date held in
     * date, and the first picked image when hasImage is set. Location and city position are used
     * unchecked here, so callers rely on the checks in the submit listener having passed.
     */
    public void submitBusiness(){
        UploadRequest uploadRequest = UploadRequest.forUrl(AppConstants.addBusinessGuideUrl);
        uploadRequest.setMethod("POST");
        uploadRequest.setTimeout(99999999);
        uploadRequest.setUploadRetryPolicy(new UploadRetryPolicy(2));
        uploadRequest.addParam("userid", MainActivity.userId);
        uploadRequest.addParam("town",townInput.getText().toString());
        // The spinner position indexes cities because populateCities adds names and records in
        // step; for example, position 2 is the third city in the reply.
        uploadRequest.addParam("cityid",cities.get(citySpinner.getSelectedItemPosition()).getCityId());
        uploadRequest.addParam("category", String.valueOf(categorySpinner.getSelectedItem()));
        uploadRequest.addParam("name",nameInput.getText().toString());
        uploadRequest.addParam("description",descriptionInput.getText().toString());
        uploadRequest.addParam("phone",phoneInput.getText().toString());
        uploadRequest.addParam("address",addressInput.getText().toString());
        uploadRequest.addDoubleParam("latitude",location.latitude);
        uploadRequest.addDoubleParam("longitude",location.longitude);
        uploadRequest.addParam("date",date.toString());
        if (hasImage) {
            uploadRequest.addFile("image",new File(selectedImages.get(0).getPath()));
        }

        uploadRequest.setRequestListener(new RequestListener() {
        });

        // Shows the progress dialog when the upload starts and dismisses it when it finishes; an
        // error only logs and shows the connection toast.
        uploadRequest.setRequestCallback(new RequestCallback() {
            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                Toast.makeText(AddBusinessGuideActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                progressDialog.setMessage("در حال افزودن...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(true);
                progressDialog.show();

            }
        });

        uploadRequest.setResponseHandler(new JsonResponseHandler() {

            @Override
            public void onFailureResponse(JSONObject serverResponse) {
                Toast.makeText(AddBusinessGuideActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
            }

            // Expects an object whose "200" key holds an array; its first element gives an int
            // "success" and a text "msg". A missing key throws a JSONException, which is declared
            // here rather than caught.
            @Override
            public void onSuccess(JSONObject serverResponse) throws JSONException {
                JSONArray jsonArray = serverResponse.getJSONArray("200");
                JSONObject obj = jsonArray.getJSONObject(0);

                // Written to the shared static field, so other readers of AppConstants.success see
                // the last upload's flag.
                AppConstants.success = obj.getInt("success");
                message = obj.getString("msg");

                // A zero flag shows the server message and keeps the form open for another try.
                // Any other value shows the message and leaves the form once the dialog is
                // dismissed.
                if (AppConstants.success == 0) {
                    new AlertDialog.Builder(AddBusinessGuideActivity.this)
                            .setTitle("کاربر محترم!")
                            .setMessage(message)
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                }
                            })
                            .create()
                            .show();
                } else {
                    new AlertDialog.Builder(AddBusinessGuideActivity.this)
                            .setTitle("کاربر محترم!")
                            .setMessage(message)
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                // Runs on any dismissal, the OK button included.
                                // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
                                // MainActivity in the task, and finish closes this form as well.
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                    Intent mainIntent = new Intent(AddBusinessGuideActivity.this, MainActivity.class);
                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mainIntent);
                                    finish();


                                }
                            })
                            .create()
                            .show();

                }
            }

            @Override
            public void onParseError(JSONException exception) {
                Toast.makeText(AddBusinessGuideActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
            }

        });

        // Starts the upload; the callback and response handler set above receive its progress and
        // reply.
        uploadRequest.execute();
    }

    /**
     * Receives the two sub-results. Code 78 carries the picked LatLng under "LocationLatLng" and
     * changes the label text, which the submit check reads as proof of a location. Code 201
     * carries the picked images; the first is shown in the image view and sets hasImage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 78 && resultCode == RESULT_OK) {
            latLngText.setText("موقعیت مکانی اضافه شد.");
            location = data.getParcelableExtra("LocationLatLng");
        }
        if (requestCode == 201 && resultCode == RESULT_OK && data != null) {
            selectedImages = data.getParcelableArrayListExtra("selectedImages");
            // Builds a file URI from the first picked path for the drawee view.
            Uri imageUri = Uri.fromFile(new File(selectedImages.get(0).getPath())) ;
            SimpleDraweeView img_holder = findViewById(R.id.image);
            img_holder.setImageURI(imageUri);
            hasImage = true;
        }
    }


    /**
     * cityNames and cities are created before loadCities runs at the end, since its reply appends
     * to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_business_guide);
        progressDialog = new ProgressDialog(this);
        cityNames = new ArrayList<>();
        cities = new ArrayList<>();
        nameInput = findViewById(R.id.name);
        latLngText = findViewById(R.id.latLng);
        phoneInput = findViewById(R.id.phone);
        descriptionInput = findViewById(R.id.description);
        photoView = findViewById(R.id.image);
        submitButton = findViewById(R.id.submit);
        citySpinner = findViewById(R.id.city);
        townInput = findViewById(R.id.town);
        latLngLayout = findViewById(R.id.llLatLng);
        backButton = findViewById(R.id.back_btn);
        addressInput = findViewById(R.id.address);
        termsText = findViewById(R.id.textTerms);
        termsCheckBox = findViewById(R.id.checkBoxTerms);
        // Starts disabled; the terms box listener below is the only thing that enables it.
        submitButton.setEnabled(false);

        // ORs the underline flag into the label's current paint flags, so the flags it already has
        // stay set.
        termsText.setPaintFlags(termsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddBusinessGuideActivity.this, TermsActivity.class);
                startActivity(intent);
            }
        });

        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The button's enabled state follows the box, so unchecking it disables submission
                // again.
                if (checked)
                    submitButton.setEnabled(true);
                else
                    submitButton.setEnabled(false);
            }
        });

        latLngLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Opens the location picker with FormToFill set to 1; request code 78 matches the location
        // branch in onActivityResult.
        latLngLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddBusinessGuideActivity.this, PicklocationActivity.class);
                intent.putExtra("FormToFill",1);
                startActivityForResult(intent,78);
            }
        });

        businessTypes = getResources().getStringArray(R.array.businessType);
        categorySpinner = findViewById(R.id.category);
        ArrayAdapter<String> spinnerArray = new ArrayAdapter<String>(this, R.layout.spinner, businessTypes);
        spinnerArray.setDropDownViewResource(R.layout.spinner);
        categorySpinner.setAdapter(spinnerArray);

        // Same styling as the city spinner: the displayed item turns black at 14 sp.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                ((TextView) parent.getChildAt(0)).setTextSize(14);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Checks the form in a fixed order and shows a toast for the first gap: name, then address
        // and town, phone, description, picked image, location label text and city position. Only
        // when every check passes does it call submitBusiness.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameInput.getText().toString();
                String address = addressInput.getText().toString();
                String town = townInput.getText().toString();
                String phone = phoneInput.getText().toString();
                String description = descriptionInput.getText().toString();
                // The location is judged by the label text, which onActivityResult sets when a
                // location comes back.
                String latLngFetched = latLngText.getText().toString();

                if (TextUtils.isEmpty(name)){
                    Toast.makeText(AddBusinessGuideActivity.this, "لطفاً عنوان ملک را وارد کنید", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(address) || TextUtils.isEmpty(town)){
                    Toast.makeText(AddBusinessGuideActivity.this, "لطفا آدرس را وارد کنید", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(phone)){
                    Toast.makeText(AddBusinessGuideActivity.this, "لطفا امکانات اضافی را وارد کنید", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(description)){
                    Toast.makeText(AddBusinessGuideActivity.this, "لطفا معلومات را وارد کنید", Toast.LENGTH_SHORT).show();
                }else if (selectedImages == null){
                    Toast.makeText(AddBusinessGuideActivity.this, "عکس اصلی را انتخاب کنید", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(latLngFetched)){
                    Toast.makeText(AddBusinessGuideActivity.this, "موقعیت مکانی خود را اضافه کنید.", Toast.LENGTH_SHORT).show();
                }else if (citySpinner.getSelectedItemPosition() < 0){
                    Toast.makeText(AddBusinessGuideActivity.this, "لطفا شهر را انتخاب کنید", Toast.LENGTH_SHORT).show();
                }else {
                    submitBusiness();
                }
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImagePicker();
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Started last, after the lists and both spinners are in place.
        loadCities();
    }

    /**
     * Stops the queue made by loadCities; this relies on onCreate having reached its final call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

}
