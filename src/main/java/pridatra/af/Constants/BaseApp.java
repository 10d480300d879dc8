package pridatra.af.Constants;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: initialises Fresco for the SimpleDraweeViews and tells whether a user is
 * logged in.
 */
public class BaseApp extends Application {

    private static BaseApp instance;

    public static BaseApp get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
    }

    public boolean isLoggedIn() {
        return getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE).contains(AppConstants.userIdKey);
    }
}
