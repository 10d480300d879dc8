// Stand-in for Play Core's OnCompleteListener (an app-store service).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
