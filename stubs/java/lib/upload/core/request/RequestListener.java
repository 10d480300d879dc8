// Stand-in for the upload library the forms use (not served): a listener the forms set with
// nothing in it, so it has no members.
package lib.upload.core.request;

public interface RequestListener {
}
