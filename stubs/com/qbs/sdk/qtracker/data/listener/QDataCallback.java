// Stand-in for the indoor map SDK (QTracker), which cannot be had: written from the app's calls.
package com.qbs.sdk.qtracker.data.listener;

/** Both methods are called on the main thread. */
public interface QDataCallback<T> {
    void onSuccess(T data);

    void onError(int errorCode);
}
