// Stand-in for the upload library the forms use (not served): told on the main thread when an
// upload starts, fails and finishes.
package lib.upload.core.request;

public interface RequestCallback {
    void onStart();

    void onError(Exception exception);

    void onFinish();
}
