// Stand-in for Play Core's OnFailureListener (an app-store service).
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
