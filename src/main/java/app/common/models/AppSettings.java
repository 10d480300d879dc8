package app.common.models;

/**
 * Settings that the server hands the app; for now its current version.
 */
public class AppSettings {

    private int appVersion;

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public int getAppVersion() {
        return appVersion;
    }
}
