/*
 * Collects a new property listing from a form and uploads it with its images. onCreate binds the
 * views, fills three spinners from resources, and starts two Volley requests whose replies fill
 * the category and city spinners, each name list kept index-aligned with its item list. Picker
 * results come back through onActivityResult, which stores image paths, coordinates and flags in
 * fields that submitProperty later reads. The submit click runs an ordered chain of checks and
 * uploads only when all pass. The server reply either shows an error dialog here or opens the
 * result screen and closes this one.
 */
package pridatra.af.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.LatLng;
import com.nguyenhoanglam.imagepicker.activity.ImagePicker;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import lib.picker.core.model.PickedImage;
import lib.upload.core.policy.UploadRetryPolicy;
import lib.upload.core.request.RequestCallback;
import lib.upload.core.request.RequestListener;
import lib.upload.core.request.UploadRequest;
import lib.upload.core.response.JsonResponseHandler;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

import app.data.model.CategoryItem;
import app.core.model.CityItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pridatra.af.Constants.AppConstants;
import pridatra.af.R;

public class AddPropertyActivity extends AppCompatActivity {

    /**
     * Close icon inside the reusable info dialog; its click only dismisses that dialog.
     */
    ImageView cancelImageView;
    /**
     * Images from the multi picker, at most five because of the picker limit. Starts as an empty
     * list so the submit check can call isEmpty before any pick; each picker result replaces the
     * whole list rather than adding to it.
     */
    private ArrayList<PickedImage> galleryImages;
    private RadioGroup planRadioGroup;
    private RadioButton basicRadioButton;
    private RadioButton standardRadioButton;
    private RadioButton premiumRadioButton;
    /**
     * Drawn once per screen in onCreate and sent as unique_payment_id; the bounds give an
     * eight-digit value from 10000000 up to 99999999.
     */
    private long uniquePaymentId;
    /**
     * Set only by the plan radio listener to basic, standard or premium, and null until a plan is
     * chosen.
     */
    private String paymentType;
    /**
     * 1, 2 or 3 for basic, standard or premium once a plan is picked; 0 before that.
     */
    private int selectedPlanIndex;
    /**
     * Coordinates from the location picker; null until that result arrives, and read directly by
     * submitProperty.
     */
    private LatLng location;
    EditText nameEditText;
    TextView locationTextView;
    EditText bedEditText;
    EditText bathEditText;
    EditText kitchenEditText;
    EditText areaEditText;
    EditText priceEditText;
    EditText amenitiesEditText;
    EditText descriptionEditText;
    Button submitButton;
    ImageView imageView;
    ImageView galleryImageView;
    TextView termsTextView;
    CheckBox termsCheckBox;
    /**
     * Set together with selectedImages when the single picker returns, and read by submitProperty
     * to decide whether to attach the main image file.
     */
    boolean hasMainImage ;
    /**
     * Starts true and is cleared on the first touch of the amenities field, so the amenities hint
     * dialog shows at most once per screen.
     */
    boolean amenitiesAlertPending;
    /**
     * True once the gallery picker has returned a result; gates attaching galleryImages to the
     * upload.
     */
    boolean hasGalleryImages ;
    Spinner citySpinner;
    Spinner categorySpinner;
    Spinner purposeSpinner;
    Spinner currencySpinner;
    Spinner measurementSpinner;
    LinearLayout locationLayout;
    /**
     * categoryNames feeds the spinner while categoryItems holds the ids. Both are appended in the
     * same step, so spinner position i matches categoryItems index i. The two city lists follow
     * the same rule.
     */
    ArrayList<CategoryItem> categoryItems;
    ArrayList<String> categoryNames;
    ArrayList<String> cityNames;
    ArrayList<CityItem> cityItems;
    EditText addressEditText;
    ProgressDialog progressDialog;
    /**
     * Request code used when the result screen is opened after a successful upload.
     */
    public static int addPropertyRequestCode = 100;
    /**
     * Result of the single picker; only its first element is previewed and uploaded. It stays null
     * until a main image is picked, which the submit check tests.
     */
    private ArrayList<PickedImage> selectedImages;
    ImageView backButton;
    String[] purposeOptions;
    String[] currencyOptions;
    String[] measurementOptions;
    /**
     * Captured when the activity object is built, and sent as the listing date in LocalDate's
     * year-month-day text form.
     */
    LocalDate currentDate;
    TextView dialogInfoTextView;
    /**
     * Shared by both list requests; created by whichever load method runs first and stopped in
     * onDestroy.
     */
    RequestQueue requestQueue;


    /**
     * Sets defaults before onCreate runs: no images yet, the amenities hint still pending, and an
     * empty gallery list so the submit check never meets null.
     */
    public AddPropertyActivity(){
        hasMainImage = false;
        amenitiesAlertPending = true;
        hasGalleryImages = false;
        galleryImages = new ArrayList<>();
        currentDate = LocalDate.now();
    }

    //Method  for  Loading  property categories  ( get responce from server  ).
    private void loadCategories(){
        JSONObject object = new JSONObject();
        // Posts an empty JSON body to the categories URL and hands the reply to parseCategories.
        // After a failure, which a toast tells, the category spinner stays empty.
        if (requestQueue == null) {
            // loadCities makes the same null test, so whichever load runs first creates the queue
            // and the other reuses it.
            requestQueue = Volley.newRequestQueue(this);
        }
        // Volley delivers these callbacks on the main thread, so parseCategories can update the
        // spinner directly.
        Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, AppConstants.categoriesUrl, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                String responce = object.toString();
                Log.d("responce",responce);
                parseCategories(responce);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respo",error.toString());
                Toast.makeText(AddPropertyActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
            }
        });
        // Allows 30 seconds, given in milliseconds, for the server to answer, with Volley's
        // default retry count and backoff.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Clears the whole cache of the shared queue before sending, not just an entry for this
        // URL.
        requestQueue.getCache().clear();
        requestQueue.add(jsonRequest);
    }

    //Method  for  Loading  City list ( get responce from server  ).
    private void loadCities(){
        // Same flow as loadCategories but against the cities URL, with the reply going to
        // parseCities; after a failure the city spinner stays empty and submitting asks for a
        // city.
        JSONObject object = new JSONObject();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, AppConstants.citiesUrl, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                String responce = object.toString();
                Log.d("responce",responce);
                parseCities(responce);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("respo",error.toString());
                Toast.makeText(AddPropertyActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
            }
        });
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.getCache().clear();
        requestQueue.add(jsonRequest);
    }

    //Method  for  Adding  the  main   image of property
    public void openSingleImagePicker() {
        // Single-selection picker limited to one image with the camera hidden. Its result returns
        // under request code 201, which must match the branch in onActivityResult.
        ImagePicker imagePicker = ImagePicker.create(this);
        imagePicker.folderMode(true);
        imagePicker.folderTitle("اضافه عکس اصلی");
        imagePicker.imageTitle("انتخاب کنید");
        imagePicker.single();
        imagePicker.limit(1);
        imagePicker.showCamera(false);
        imagePicker.imageDirectory("Camera");
        imagePicker.start(201);
    }

    //Method  for  Adding Gallery  image  of property
    public void openGalleryImagePicker() {
        // Multi-selection picker capped at five images; request code 203 routes the result to the
        // gallery branch of onActivityResult.
        ImagePicker imagePicker = ImagePicker.create(this);
        imagePicker.folderMode(true);
        imagePicker.folderTitle("اضافه عکس جمعی");
        imagePicker.imageTitle("انتخاب کنید");
        imagePicker.multi();
        imagePicker.limit(5);
        imagePicker.showCamera(false);
        imagePicker.imageDirectory("Camera");
        imagePicker.start(203);
    }
    // Method for cleaning cache
    public void runGarbageCollection() {
        // Both calls only ask the runtime to collect; it may run later or not at all, and
        // System.gc does the same as the Runtime call.
        final Runtime runtime = Runtime.getRuntime();
        runtime.gc();
        System.gc();
    }
    //Method for parsing CategoryResponce
    public void parseCategories(String s) {
        // Null or empty input leaves the lists untouched, and a reply whose code field is not 200
        // is ignored without any message.
        if (s != null && s.length() != 0) {
            try {
                // Expects a reply such as code 200 with a msg array of objects holding cid, cname
                // and cimage. A missing key throws JSONException, caught below, which ends the
                // loop and keeps the entries already added.
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.optString("code").equals("200")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject messageJObject = jsonArray.getJSONObject(index);
                        CategoryItem categoryItem = new CategoryItem();
                        categoryItem.setCategoryId(messageJObject.getString("cid"));
                        // Name and item are appended in the same iteration, so their indexes stay
                        // equal; for example, the third cname sits at spinner position 2 and its
                        // cid at categoryItems index 2.
                        categoryNames.add(messageJObject.getString("cname"));
                        categoryItem.setCategoryImage(messageJObject.getString("cimage"));
                        categoryItems.add(categoryItem);
                        // The adapter wraps categoryNames itself, so the spinner shows every name
                        // added so far.
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner, categoryNames);
                        arrayAdapter.setDropDownViewResource(R.layout.spinner);
                        categorySpinner.setAdapter(arrayAdapter);
                        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            // getChildAt(0) is the view showing the current selection; it is set
                            // to black text at size 14 each time a choice is made. The other
                            // spinners use the same styling.
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                                ((TextView) adapterView.getChildAt(0)).setTextSize(14.0f);

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only logged; the user sees no message and the spinner keeps
                // whatever was already added.
                e.printStackTrace();

            }
        }

    }
    //Method for parsing CitiesResponce
    public void parseCities(String s) {

        // Keys read are cityid, cityname and cityimage, and cityNames and cityItems are kept
        // index-aligned just as the category lists are.
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.optString("code").equals("200")) {
                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject messageJObject = jsonArray.getJSONObject(index);
                    CityItem cityItem = new CityItem();
                    cityItem.setCityId(messageJObject.getString("cityid"));
                    this.cityNames.add(messageJObject.getString("cityname"));
                    cityItem.setCityImage(messageJObject.getString("cityimage"));
                    this.cityItems.add(cityItem);
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner, cityNames);
                    arrayAdapter.setDropDownViewResource(R.layout.spinner);
                    citySpinner.setAdapter(arrayAdapter);
                    citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                            ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                            ((TextView) adapterView.getChildAt(0)).setTextSize(14.0f);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
    //Submitting property by getting all properties from it's fields
    public void submitProperty() {

        // Preconditions, which the submit checks ensure: the category and city spinners must have
        // a selection, because an empty spinner reports position -1 and the list get throws. The
        // location must already be set by the picker result, because its coordinates are read
        // directly.
        UploadRequest fetchRequest = UploadRequest.forUrl(AppConstants.addPropertyUrl);
        fetchRequest.setMethod("POST");
        fetchRequest.setTimeout(99999999);
        fetchRequest.setUploadRetryPolicy(new UploadRetryPolicy(2));

        // Adding fetchRequest parameters
        fetchRequest.addParam("userid",MainActivity.userId);
        // userid is read from MainActivity's static field at the moment of submitting.
        fetchRequest.addLongParam("unique_payment_id",uniquePaymentId);
        fetchRequest.addParam("property_payment_type",paymentType);
        // The selected position indexes the parallel item list, so the server receives the id
        // rather than the displayed name.
        fetchRequest.addParam("cid", categoryItems.get(categorySpinner.getSelectedItemPosition()).getCategoryId());
        fetchRequest.addParam("cityid", cityItems.get(citySpinner.getSelectedItemPosition()).getCityId());
        // Purpose, measurement and currency send the displayed text of the chosen resource entry,
        // not its index.
        fetchRequest.addParam("purpose",String.valueOf(purposeSpinner.getSelectedItem()));
        // Text fields are sent as typed. The submit checks only ensure they are non-empty, so
        // values such as bed or price are not parsed or range-checked here.
        fetchRequest.addParam("name",nameEditText.getText().toString());
        fetchRequest.addParam("description",descriptionEditText.getText().toString());
        fetchRequest.addParam("bed",bedEditText.getText().toString());
        fetchRequest.addParam("bath",bathEditText.getText().toString());
        fetchRequest.addParam("kitchen",kitchenEditText.getText().toString());
        fetchRequest.addParam("area",areaEditText.getText().toString());
        fetchRequest.addParam("measurement",String.valueOf(measurementSpinner.getSelectedItem()));
        fetchRequest.addParam("amenities",amenitiesEditText.getText().toString());
        fetchRequest.addParam("price",priceEditText.getText().toString());
        fetchRequest.addParam("currency",String.valueOf(currencySpinner.getSelectedItem()));
        fetchRequest.addParam("address",addressEditText.getText().toString());
        // location is filled by onActivityResult in the same step that changes the location label,
        // and the submit check tests that label.
        fetchRequest.addDoubleParam("latitude",location.latitude);
        fetchRequest.addDoubleParam("longitude",location.longitude);
        fetchRequest.addParam("date", currentDate.toString());

        // Only the first main image is attached, which matches the single picker's limit of one.
        if (hasMainImage) {
            fetchRequest.addFile("image", new File(selectedImages.get(0).getPath()));
        }
        if (hasGalleryImages){
            // All gallery images, up to five, go under this one field name.
            fetchRequest.addImages("galleryimage[]", galleryImages);
        }


        fetchRequest.setRequestListener(new RequestListener() {

        });
        // onStart shows the progress dialog and onFinish dismisses it. The dialog is cancelable,
        // and cancelling it does not stop the upload.
        fetchRequest.setRequestCallback(new RequestCallback() {
            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Exception exception) {
                // Errors log the trace and show the connection toast; the form stays filled and
                // the submit button stays enabled, so the user can try again.
                exception.printStackTrace();
                Toast.makeText(AddPropertyActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                progressDialog.setMessage("در حال افزودن...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(true);
                progressDialog.show();

            }
        });
        // onSuccess expects a reply like an array under the key 200 whose first object holds
        // success, msg, upid, upidAlert and fastpost.
        fetchRequest.setResponseHandler(new JsonResponseHandler() {
            @Override
            public void onFailureResponse(JSONObject jsonError) {
                System.out.printf("Json error on response.");
                Toast.makeText(AddPropertyActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                JSONArray jArrayLevelOne = jsonObject.getJSONArray("200");//Get the fist JSON array
                JSONObject jsonObjectLevlTwo = jArrayLevelOne.getJSONObject(0);//Get the first object of that array
                // The success flag is written to a static field in AppConstants, where it outlives
                // this screen.
                AppConstants.addPropertySuccess = jsonObjectLevlTwo.getInt("success");
                String message = jsonObjectLevlTwo.getString("msg");
                // The listing id is prefixed with a fixed label before it is passed on as upidTxt.
                String upid = "شماره شناسایی آگهی شما: " + jsonObjectLevlTwo.getString("upid");
                String pptAlert = jsonObjectLevlTwo.getString("upidAlert");
                String fastpost = jsonObjectLevlTwo.getString("fastpost");
                // Zero keeps the user here and shows the server's message in a dialog, with the
                // form intact. Any other value counts as success.
                if (AppConstants.addPropertySuccess == 0) {
                    new AlertDialog.Builder(AddPropertyActivity.this)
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
                    // The reply's texts go to the result screen as extras. finish then closes the
                    // form, so Back does not return to a listing that was already submitted.
                    Intent intent = new Intent(AddPropertyActivity.this, AddPropertyResultActivity.class);
                    intent.putExtra("message",message);
                    intent.putExtra("upidTxt",upid);
                    intent.putExtra("pptAlertTxt",pptAlert);
                    intent.putExtra("fastpost",fastpost);

                    //Start Activity
                    startActivityForResult(intent, addPropertyRequestCode);
                    finish();
                }
            }

            // Reached when the reply cannot be read as the expected JSON; it is treated like a
            // connection error.
            @Override
            public void onParseError(JSONException exception) {
                exception.printStackTrace();
                Toast.makeText(AddPropertyActivity.this, R.string.connectionError, Toast.LENGTH_SHORT).show();
            }
        });
        // Sends the request; the callbacks set above report progress and the outcome.
        fetchRequest.execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code belongs to one launch in this activity: 78 from the location layout,
        // 201 from the main image picker and 203 from the gallery picker.
        super.onActivityResult(requestCode, resultCode, data);

        // The label text matters here, because the submit check reads the label, not the location
        // field, to decide whether a location was chosen.
        if (requestCode == 78 && resultCode == RESULT_OK) {
            this.locationTextView.setText("موقعیت مکانی اضافه شد.");
            this.location = data.getParcelableExtra("LocationLatLng");


        }
        // A cancelled picker or missing data leaves the earlier selection and flags unchanged.
        if (requestCode == 201) {
            if (resultCode == RESULT_OK && data != null) {
                // Replaces any earlier main image pick, and the preview shows the first path as a
                // file URI.
                selectedImages = data.getParcelableArrayListExtra("selectedImages");
                Uri imageUri = Uri.fromFile(new File(selectedImages.get(0).getPath()));
                SimpleDraweeView drawee = findViewById(R.id.image);
                drawee.setImageURI(imageUri);
                hasMainImage = true;
            }
        }
        else if (requestCode == 203) {
            if (resultCode == RESULT_OK && data != null) {
                // A new gallery pick replaces the whole list, so picking twice keeps only the
                // second set; only its first image is previewed.
                galleryImages = data.getParcelableArrayListExtra("selectedImages");
                Uri imageUri = Uri.fromFile(new File(galleryImages.get(0).getPath()));
                SimpleDraweeView drawee = findViewById(R.id.gallery);
                drawee.setImageURI(imageUri);
                hasGalleryImages = true;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_property);
        // Created here and shown and dismissed by submitProperty's request callbacks.
        progressDialog = new ProgressDialog(this);
        // These lists must exist before loadCategories and loadCities run, because their replies
        // append to them.
        categoryItems = new ArrayList<>();
        categoryNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        cityItems = new ArrayList<>();

        nameEditText = findViewById(R.id.name);
        locationTextView = findViewById(R.id.latLng);
        bedEditText= findViewById(R.id.bed);
        bathEditText= findViewById(R.id.bath);
        kitchenEditText= findViewById(R.id.kitchen);
        areaEditText= findViewById(R.id.area);
        priceEditText= findViewById(R.id.price);
        amenitiesEditText= findViewById(R.id.amenities);
        descriptionEditText=findViewById(R.id.description);

        imageView = findViewById(R.id.image);
        galleryImageView = findViewById(R.id.gallery);
        submitButton = findViewById(R.id.submit);


        // Spinners
        citySpinner = findViewById(R.id.city);
        categorySpinner = findViewById(R.id.category);

        locationLayout = findViewById(R.id.llLatLng);

        backButton = findViewById(R.id.back_btn);
        addressEditText = findViewById(R.id.address);


        planRadioGroup = findViewById(R.id.ppt_radio_group);
        basicRadioButton = findViewById(R.id.basic);
        standardRadioButton = findViewById(R.id.standard);
        premiumRadioButton = findViewById(R.id.premium);

        // Generate a random payment id for the property
        uniquePaymentId = ThreadLocalRandom.current().nextLong(10_000_000, 100_000_000);

        // Custom Dialog
        Dialog infoDialog;
        // One dialog is built here and reused. The amenities hint fills its text view and shows
        // it, and the close icon dismisses it.
        infoDialog = new Dialog(AddPropertyActivity.this);
        infoDialog.setContentView(R.layout.custom_alert_dialog);

        amenitiesEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The flag is cleared before the dialog is shown, so later touches skip it.
                if (amenitiesAlertPending) {

                    amenitiesAlertPending = false;

                    dialogInfoTextView = infoDialog.findViewById(R.id.dialog_info);
                    dialogInfoTextView.setText(R.string.enterAmenitiesAlert);

                    infoDialog.show();
                }
                // Returning false leaves the touch unconsumed, so the field still takes focus.
                return false;
            }
        });

        // Looked up in the dialog's own layout, not the activity's, because the close icon lives
        // in custom_alert_dialog.
        cancelImageView = infoDialog.findViewById(R.id.imgCancel);

        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog.dismiss();
            }
        });
        // Terms
        termsTextView = findViewById(R.id.textTerms);
        termsCheckBox = findViewById(R.id.checkBoxTerms);

        // Disable main submit button by default
        submitButton.setEnabled(false);

        // Make the termsTextView underline
        termsTextView.setPaintFlags(termsTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start terms activity
                Intent i = new Intent(AddPropertyActivity.this, TermsActivity.class);
                startActivity(i);
            }
        });

        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Enabling follows the box both ways, so unchecking disables submit again.
                submitButton.setEnabled(checked);
            }
        });


        // Get the selected location
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the location picker with request code 78, passing FormToFill 1 as an extra
                // for that screen.
                Intent intent = new Intent(AddPropertyActivity.this, PicklocationActivity.class);
                intent.putExtra("FormToFill", 1);
                startActivityForResult(intent, 78);
            }
        });


        // Create an ArrayAdapter using the string array and the spinner layout
        purposeOptions = getResources().getStringArray(R.array.purpose);
        // Purpose choices come from a string array resource, and the spinner's selected text is
        // what gets uploaded. Currency and measurement below are set up the same way.
        purposeSpinner = findViewById(R.id.purpose);
        ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter(this, R.layout.spinner, purposeOptions);
        adapter1.setDropDownViewResource(R.layout.spinner);
        purposeSpinner.setAdapter(adapter1);
        purposeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                ((TextView) adapterView.getChildAt(0)).setTextSize(14.0f);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        currencyOptions = getResources().getStringArray(R.array.currency);
        currencySpinner = findViewById(R.id.currency);
        ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter(this, R.layout.spinner, currencyOptions);
        adapter2.setDropDownViewResource(R.layout.spinner);
        currencySpinner.setAdapter(adapter2);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                ((TextView) adapterView.getChildAt(0)).setTextSize(14.0f);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        measurementOptions = getResources().getStringArray(R.array.measurement);
        measurementSpinner = findViewById(R.id.measurement);
        ArrayAdapter<CharSequence> adapter3 = new ArrayAdapter(this, R.layout.spinner, measurementOptions);
        adapter3.setDropDownViewResource(R.layout.spinner);
        measurementSpinner.setAdapter(adapter3);
        measurementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                ((TextView) adapterView.getChildAt(0)).setTextSize(14.0f);


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Choose the correct RadioButton based on the value of selectedPlanIndex
        if (selectedPlanIndex == 1) {
            // On a fresh screen selectedPlanIndex is 0, so this chain checks no button and the
            // submit check asks for a plan.
            basicRadioButton.setChecked(true);
        } else if (selectedPlanIndex == 2) {
            standardRadioButton.setChecked(true);
        } else if (selectedPlanIndex == 3) {
            premiumRadioButton.setChecked(true);
        }

        // Track the user's selection
        planRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id to an index and a payment type; for example, the standard
                // button gives 2 and standard.
                if (checkedId == R.id.basic) {
                    selectedPlanIndex = 1;
                    paymentType = "basic";
                } else if (checkedId == R.id.standard) {
                    selectedPlanIndex = 2;
                    paymentType = "standard";
                } else if (checkedId == R.id.premium) {
                    selectedPlanIndex = 3;
                    paymentType = "premium";
                }
            }
        });


        // Runs the checks in a fixed order and stops at the first failure, showing only that
        // warning. For example, with no plan and an empty name, only the plan warning appears.
        // When every check passes, it calls submitProperty and returns before the toast.
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                String name = nameEditText.getText().toString();
                String address = addressEditText.getText().toString();
                String bed = bedEditText.getText().toString();
                String bath = bathEditText.getText().toString();
                String kitchen = kitchenEditText.getText().toString();
                String area = areaEditText.getText().toString();
                String amenities = amenitiesEditText.getText().toString();
                String price = priceEditText.getText().toString();
                String description = descriptionEditText.getText().toString();
                String location = locationTextView.getText().toString();

                String warningText = "";

                // The plan check comes first because paymentType is set only by the radio listener
                // and would otherwise be sent as null.
                if (planRadioGroup.getCheckedRadioButtonId() == -1) {
                    warningText = "لصفا نوعیت آگهی ملک خود را انتخاب کنید";
                }
                else if (TextUtils.isEmpty(name)) {
                    warningText = "لطفاً عنوان ملک را وارد کنید";
                }
                else if (TextUtils.isEmpty(address)) {
                    warningText = "لطفا آدرس را وارد کنید";
                }
                else if (TextUtils.isEmpty(bed)) {
                    warningText = "لطفا تعداد اتاق ها را وارد کنید";
                }
                else if (TextUtils.isEmpty(bath)) {
                    warningText = "لطفا تعداد تشناب ها را وارد کنید";
                }
                else if (TextUtils.isEmpty(kitchen)) {
                    warningText = "لطفا تعداد آشپزخانه ها را وارد کنید.";
                }
                else if (TextUtils.isEmpty(area)) {
                    warningText = "لطفاً مساحت را وارد کنید";
                }
                else if (TextUtils.isEmpty(amenities)) {
                    warningText = "لطفا امکانات اضافی را وارد کنید";
                }
                else if (TextUtils.isEmpty(price)) {
                    warningText = "لطفا قیمت را وارد کنید";
                }
                else if (TextUtils.isEmpty(description)) {
                    warningText = "لطفا معلومات را وارد کنید";
                }
                else if (selectedImages == null) {
                    warningText = "عکس اصلی را انتخاب کنید";
                }
                else if (galleryImages.isEmpty()) {
                    warningText = "عکس جمعی را انتخاب کنید";
                }
                else if (TextUtils.isEmpty(location)) {
                    warningText = "موقعیت مکانی خود را اضافه کنید.";
                }
                else if (categorySpinner.getSelectedItemPosition() < 0 || citySpinner.getSelectedItemPosition() < 0) {
                    warningText = "لطفا کتگوری و شهر ملک را انتخاب کنید";
                }
                else {
                    submitProperty();
                    return;
                }

                Toast.makeText(AddPropertyActivity.this, warningText , Toast.LENGTH_SHORT).show();

            }
        });


        // Tapping the main preview opens the single picker, and tapping the gallery preview opens
        // the multi picker.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSingleImagePicker();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        galleryImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGalleryImagePicker();
            }
        });

        // Both lists load asynchronously. The spinners stay empty until the replies arrive, and
        // submitting before then asks for a category and city.
        loadCategories();
        loadCities();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue was already created in onCreate through loadCategories. Stopping it halts its
        // dispatchers, so queued list requests are not processed after the screen is gone.
        requestQueue.stop();
        runGarbageCollection();
    }
}
