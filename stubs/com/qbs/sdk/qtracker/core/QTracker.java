// Stand-in for the indoor map SDK (QTracker), which cannot be had: written from the app's calls.
// It reads the project's map data file (com/qbs/sdk/mall-map.json on the class path); it does no positioning.
package com.qbs.sdk.qtracker.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qbs.sdk.qtracker.core.listener.AuthenticationListener;
import com.qbs.sdk.qtracker.data.QBasicDataManager;

import java.util.UUID;

public class QTracker {
    static QTracker instance;
    final QConfig config;
    final QBasicDataManager dataManager = new QBasicDataManager();
    AuthenticationListener listener;

    QTracker(QConfig config) { this.config = config; }

    public static QTracker create(Context context, QConfig config) {
        return instance = new QTracker(config);
    }

    /** The instance made by the last create, or null before it. */
    public static QTracker load() { return instance; }

    public QTracker authenticationListener(AuthenticationListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The SDK's sign-in service is not rebuilt (no key is checked): it succeeds once the map data
     * file has loaded; answers on the main thread.
     */
    public void init() {
        boolean ok;
        try {
            ok = QBasicDataManager.map() != null;
        } catch (Exception e) {
            ok = false;
        }
        final boolean success = ok;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (success) listener.onSuccess(UUID.randomUUID().toString());
            else listener.onFail();
        });
    }

    public String getProjectInfo() {
        try {
            return QBasicDataManager.map().project;
        } catch (Exception e) {
            return null;
        }
    }

    public QBasicDataManager obtainDataManager(Context context) { return dataManager; }
}
