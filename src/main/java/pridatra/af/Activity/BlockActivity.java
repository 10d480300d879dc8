package pridatra.af.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import pridatra.af.R;

/**
 * Shown when the server's app version is not this one: this version is blocked and must be
 * updated.
 */
public class BlockActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);
    }
}
