// Stand-in for the indoor map SDK (QTracker), which cannot be had: written from the app's calls.
package com.qbs.sdk.qtracker.core.listener;

public interface AuthenticationListener {
    void onSuccess(String token);

    void onFail();
}
