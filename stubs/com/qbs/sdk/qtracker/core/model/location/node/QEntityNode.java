// Stand-in for the indoor map SDK (QTracker), which cannot be had: written from the app's calls.
package com.qbs.sdk.qtracker.core.model.location.node;

import java.util.Map;

/** A node that stands for a place (type 2): a shop or a facility, with its box on the floor image. */
public class QEntityNode extends QNode {
    Poi poi;
    public int[] box; // left, top, right, bottom

    { nodeType = 2; }

    public Poi getPoi() { return poi; }

    public static class Poi {
        String uuid;
        Map<String, String> info;

        public String getUuid() { return uuid; }

        public String getId() { return "P-" + uuid; }

        public Map<String, String> getInfo() { return info; }
    }
}
