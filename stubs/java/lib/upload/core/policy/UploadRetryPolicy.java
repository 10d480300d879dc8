// Stand-in for the upload library the forms use (not served): how many times a failed upload is
// tried again.
package lib.upload.core.policy;

public class UploadRetryPolicy {

    private final int maxRetries;

    public UploadRetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getMaxRetries() {
        return maxRetries;
    }
}
