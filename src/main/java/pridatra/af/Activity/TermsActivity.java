/*
 * Shows the terms layout and closes itself when its back button is pressed, which returns to
 * whichever screen opened it.
 */
package pridatra.af.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import pridatra.af.R;

/**
 * Shows the terms that the forms ask the user to accept.
 */
public class TermsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // finish closes this screen without returning anything to the caller.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
