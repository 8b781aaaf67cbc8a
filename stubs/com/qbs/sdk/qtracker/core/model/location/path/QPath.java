// Stand-in for the indoor map SDK (QTracker), which cannot be had: written from the app's calls.
package com.qbs.sdk.qtracker.core.model.location.path;

import com.qbs.sdk.qtracker.core.model.location.node.QNode;

/** One edge of a route, from its source node to its destination node. */
public class QPath {
    final String id;
    QNode source, destination;

    public QPath(String id) { this.id = id; }

    public QPath(QNode source, QNode destination) {
        this(source.getNodeNumber() + "-" + destination.getNodeNumber());
        this.source = source;
        this.destination = destination;
    }

    public void setSourceNode(QNode node) { source = node; }

    public QNode getSourceNode() { return source; }

    public QNode getDestinationNode() { return destination; }
}
