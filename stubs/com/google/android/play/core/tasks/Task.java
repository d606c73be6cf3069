// Stand-in for Play In-App Review (com.google.android.play:core), which no registry here serves.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

/** A task that has already succeeded; listeners are called on the main thread. */
public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }
}
