// Stand-in for the indoor map SDK (QTracker), which cannot be had: written from the app's calls.
package com.qbs.sdk.qtracker.core.model.location;

import java.util.List;

/** A floor: its display image id, and all its image ids (display first, then the walkable-area mask). */
public class QFloorPlan {
    String id, name, imageId;
    List<String> imageIds;
    public int width, height;

    public String getId() { return id; }

    public String getName() { return name; }

    public String getImageId() { return imageId; }

    public List<String> getImageIds() { return imageIds; }
}
