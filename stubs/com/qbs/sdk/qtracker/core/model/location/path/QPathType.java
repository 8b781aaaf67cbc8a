// Stand-in for the indoor map SDK (QTracker), which cannot be had: written from the app's calls.
package com.qbs.sdk.qtracker.core.model.location.path;

public enum QPathType { WALK, FLOOR_CHANGE }
