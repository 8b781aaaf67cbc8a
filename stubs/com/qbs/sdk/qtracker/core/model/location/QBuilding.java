// Stand-in for the indoor map SDK (QTracker), which cannot be had: written from the app's calls.
package com.qbs.sdk.qtracker.core.model.location;

public class QBuilding {
    final String id;

    public QBuilding(String id) { this.id = id; }

    public String getId() { return id; }
}
