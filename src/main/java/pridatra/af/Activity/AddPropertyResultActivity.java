/*
 * Shows the outcome of adding a property and asks the user for an in-app review. onCreate copies
 * four text extras from the launching intent into labels and sets both buttons to open
 * MainActivity and finish. It also requests a review flow, which is launched only when that
 * request succeeds. Back presses are ignored, so the buttons are the only way out.
 */
package pridatra.af.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;

import pridatra.af.R;

public class AddPropertyResultActivity extends AppCompatActivity {
    ImageView doneButton;
    Button okButton;
    TextView responseText;
    TextView upidText;
    TextView pptAlertText;
    TextView fastPostText;
    ReviewInfo reviewInfo;
    ReviewManager reviewManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_property_result);
        doneButton = findViewById(R.id.done_btn);
        okButton = findViewById(R.id.okbtn);
        responseText = findViewById(R.id.responsetxt);
        upidText = findViewById(R.id.upidtxt);
        pptAlertText = findViewById(R.id.pptalerttxt);
        fastPostText = findViewById(R.id.fastposttxt);

        reviewManager = ReviewManagerFactory.create(this);

        // Any of the four extras may be absent; getStringExtra then returns null, and setText with
        // null shows an empty label.
        Intent intent = getIntent();
        String responseTxt = intent.getStringExtra("message");
        String upidTxt = intent.getStringExtra("upidTxt");
        String pptAlertTxt = intent.getStringExtra("pptAlertTxt");
        String fastposttxt = intent.getStringExtra("fastpost");

        responseText.setText(responseTxt);
        upidText.setText(upidTxt);
        pptAlertText.setText(pptAlertTxt);
        fastPostText.setText(fastposttxt);

        // Both buttons start MainActivity without extra flags and close this screen.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(AddPropertyResultActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(AddPropertyResultActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });

        // Asks Play for review info as soon as the screen is created; success launches the flow on
        // this activity, and failure shows a toast.
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(AddPropertyResultActivity.this, reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(AddPropertyResultActivity.this, "Rating Failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // A complete listener runs whether the flow succeeded or failed, so this toast
                    // also follows the failure toast.
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Toast.makeText(AddPropertyResultActivity.this, "Review Completed, Thank You!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        request.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(AddPropertyResultActivity.this, "In-App Request Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Consumes back without calling super, so the activity stays open until one of the buttons is
     * used.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
