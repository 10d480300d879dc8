package pridatra.af.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import pridatra.af.Constants.AppConstants;
import pridatra.af.R;

/**
 * Lists the properties that match the "searchtext" extra, with the text in the toolbar.
 */
public class SearchActivity extends AllPropActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.toolbartext)).setText(getIntent().getStringExtra("searchtext"));
    }

    @Override
    protected String propertiesUrl() {
        return AppConstants.searchUrl + Uri.encode(getIntent().getStringExtra("searchtext"));
    }
}
