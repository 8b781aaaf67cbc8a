// Stand-in for the indoor map SDK (QTracker), which cannot be had: written from the app's calls.
package com.qbs.sdk.qtracker.core.model.location.node;

import com.google.gson.annotations.SerializedName;

/** A point of the path graph on one floor plan, in pixels of that floor's image. Type 1: a walkway point. */
public class QNode {
    @SerializedName("n") int nodeNumber;
    @SerializedName("f") String floorPlanId;
    float x, y;
    transient int nodeType = 1;

    public String getId() { return "N" + nodeNumber; }

    public String getFloorPlanId() { return floorPlanId; }

    public int getNodeType() { return nodeType; }

    public int getNodeNumber() { return nodeNumber; }

    public float getX() { return x; }

    public float getY() { return y; }
}
