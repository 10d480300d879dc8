package pridatra.af.Activity;

import pridatra.af.Constants.AppConstants;

/**
 * Lists every property on the server, as MyPropertyActivity lists the user's own.
 */
public class AllPropActivity extends MyPropertyActivity {

    @Override
    protected String propertiesUrl() {
        return AppConstants.propertiesUrl;
    }
}
