package pridatra.af.Constants;

/**
 * Preference names and keys, the server's URLs, and the last submit results.
 */
public class AppConstants {

    // The app's server. On this machine it is the stand-in in stubs/server, started on this port.
    public static final String serverUrl = "http://127.0.0.1:8765/";

    public static final String appVersionUrl = serverUrl + "app_version";
    public static final String categoriesUrl = serverUrl + "categories";
    public static final String citiesUrl = serverUrl + "cities";
    public static final String beritaUrl = serverUrl + "news";
    public static final String propertiesUrl = serverUrl + "properties";
    // The ones below end with a value that the caller appends.
    public static final String myPropertiesUrl = serverUrl + "my_properties/";
    public static final String propertyDetailUrl = serverUrl + "property/";
    public static final String searchUrl = serverUrl + "search/";
    public static final String addPropertyUrl = serverUrl + "add_property";
    public static final String addBusinessGuideUrl = serverUrl + "add_business_guide";

    public static final String prefsName = "pridatra";
    public static final String userIdKey = "user_id";
    public static final String firstNameKey = "first_name";
    public static final String lastNameKey = "last_name";
    public static final String emailKey = "email";
    public static final String fcmTokenKey = "fcm_token";
    public static final String latitudeKey = "latitude";
    public static final String longitudeKey = "longitude";

    public static int success;
    public static int addPropertySuccess;
}
