// Stand-in for the indoor map SDK (QTracker), which cannot be had: written from the app's calls.
package com.qbs.sdk.qtracker.core.model.location;

import com.qbs.sdk.qtracker.core.model.location.node.QEntityNode;
import com.qbs.sdk.qtracker.core.model.location.node.QNode;

import java.util.ArrayList;
import java.util.List;

/** A building: floor plans, walkway nodes, place nodes and the edges (pairs of node numbers) joining them. */
public class QBuildingDetail {
    public String id;
    List<QFloorPlan> floors;
    List<QNode> nodes;
    public List<QEntityNode> places;
    public int[][] edges;

    public List<QFloorPlan> getFloorPlanList() { return floors; }

    public List<QNode> getNodeList() {
        List<QNode> all = new ArrayList<>(nodes);
        all.addAll(places);
        return all;
    }
}
