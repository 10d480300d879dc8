package app.common.models;

/**
 * Settings that the server hands the app; for now its current version.
 */
public class AppSettings {

    private int appVersion;

    public void setappVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public int getAppVersion() {
        return appVersion;
    }
}
