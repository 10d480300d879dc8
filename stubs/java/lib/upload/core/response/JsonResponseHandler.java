// Stand-in for the upload library the forms use (not served): gets the server's JSON reply on the
// main thread.
package lib.upload.core.response;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonResponseHandler {
    // An HTTP error status, with the body when it is JSON (else null).
    void onFailureResponse(JSONObject serverResponse);

    void onSuccess(JSONObject serverResponse) throws JSONException;

    // A body that is no JSON, or a reply onSuccess could not read.
    void onParseError(JSONException exception);
}
