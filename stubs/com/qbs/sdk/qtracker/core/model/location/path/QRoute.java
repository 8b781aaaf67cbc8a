// Stand-in for the indoor map SDK (QTracker), which cannot be had: written from the app's calls.
package com.qbs.sdk.qtracker.core.model.location.path;

import java.util.List;

/** Chained edges from the start node to the end node; empty when both are the same node. */
public class QRoute {
    final List<QPath> paths;

    public QRoute(List<QPath> paths) { this.paths = paths; }

    public List<QPath> getPaths() { return paths; }
}
