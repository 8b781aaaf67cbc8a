// Stand-in for the indoor map SDK (QTracker), which cannot be had: written from the app's calls.
// Buildings, floor plans, places and the path graph come from the map data file; routes are found with
// Dijkstra's shortest-path search; floor images are drawn anew for each request. Callbacks run on the main thread.
package com.qbs.sdk.qtracker.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.qbs.sdk.qtracker.core.model.location.QBuilding;
import com.qbs.sdk.qtracker.core.model.location.QBuildingDetail;
import com.qbs.sdk.qtracker.core.model.location.QFloorPlan;
import com.qbs.sdk.qtracker.core.model.location.node.QEntityNode;
import com.qbs.sdk.qtracker.core.model.location.node.QNode;
import com.qbs.sdk.qtracker.core.model.location.path.QPath;
import com.qbs.sdk.qtracker.core.model.location.path.QRoute;
import com.qbs.sdk.qtracker.data.listener.QDataCallback;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class QBasicDataManager {
    /** Route length counted for one step between floors (lift, escalator). */
    static final double FLOOR_CHANGE_LENGTH = 100;
    static final int MARGIN = 40;
    static MapData map;

    public static class MapData {
        public String project;
        List<QBuildingDetail> buildings;
    }

    /** The project's map data file, read once. */
    public static synchronized MapData map() throws Exception {
        if (map == null) {
            try (Reader in = new InputStreamReader(QBasicDataManager.class.getResourceAsStream("/com/qbs/sdk/mall-map.json"), StandardCharsets.UTF_8)) {
                map = new Gson().fromJson(in, MapData.class);
            }
        }
        return map;
    }

    static <T> void deliver(QDataCallback<T> callback, T data, int errorCode) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (data != null) callback.onSuccess(data);
            else callback.onError(errorCode);
        });
    }

    public void loadAllBuildings(QDataCallback<List<QBuilding>> callback) {
        List<QBuilding> list = null;
        try {
            list = new ArrayList<>();
            for (QBuildingDetail b : map().buildings) list.add(new QBuilding(b.id));
        } catch (Exception e) {
            list = null;
        }
        deliver(callback, list, 500);
    }

    public void loadBuildingDetail(String buildingId, QDataCallback<QBuildingDetail> callback) {
        QBuildingDetail found = null;
        try {
            for (QBuildingDetail b : map().buildings) if (b.id.equals(buildingId)) found = b;
        } catch (Exception ignored) {
        }
        deliver(callback, found, 404);
    }

    /** The shortest route between two node numbers of one building; error 404 if there is none. */
    public void loadRoute(int fromNodeNumber, int toNodeNumber, QDataCallback<QRoute> callback) {
        QRoute route = null;
        try {
            for (QBuildingDetail b : map().buildings) if (route == null) route = shortestRoute(b, fromNodeNumber, toNodeNumber);
        } catch (Exception ignored) {
        }
        deliver(callback, route, 404);
    }

    static QRoute shortestRoute(QBuildingDetail building, int from, int to) {
        Map<Integer, QNode> nodes = new HashMap<>();
        for (QNode n : building.getNodeList()) nodes.put(n.getNodeNumber(), n);
        if (!nodes.containsKey(from) || !nodes.containsKey(to)) return null;
        Map<Integer, List<Integer>> links = new HashMap<>();
        for (int[] e : building.edges) {
            links.computeIfAbsent(e[0], k -> new ArrayList<>()).add(e[1]);
            links.computeIfAbsent(e[1], k -> new ArrayList<>()).add(e[0]);
        }
        Map<Integer, Double> dist = new HashMap<>();
        Map<Integer, Integer> previous = new HashMap<>();
        PriorityQueue<double[]> queue = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
        dist.put(from, 0.0);
        queue.add(new double[]{0, from});
        while (!queue.isEmpty()) {
            double[] head = queue.poll();
            int n = (int) head[1];
            if (n == to) break;
            if (head[0] > dist.get(n)) continue;
            for (int m : links.getOrDefault(n, Collections.emptyList())) {
                double d = head[0] + length(nodes.get(n), nodes.get(m));
                if (d < dist.getOrDefault(m, Double.MAX_VALUE)) {
                    dist.put(m, d);
                    previous.put(m, n);
                    queue.add(new double[]{d, m});
                }
            }
        }
        if (!dist.containsKey(to)) return null;
        List<QPath> paths = new ArrayList<>();
        for (int n = to; n != from; n = previous.get(n)) paths.add(new QPath(nodes.get(previous.get(n)), nodes.get(n)));
        Collections.reverse(paths);
        return new QRoute(paths);
    }

    static double length(QNode a, QNode b) {
        if (!a.getFloorPlanId().equals(b.getFloorPlanId())) return FLOOR_CHANGE_LENGTH;
        return Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
    }

    public BitmapManager getBitmapManager() { return new BitmapManager(); }

    public static class BitmapManager {
        /** A new bitmap each call: a floor's first image id is its plan, the second its walkable-area mask. */
        public void downloadAsBitmap(String imageId, QDataCallback<Bitmap> callback) {
            Bitmap bitmap = null;
            try {
                for (QBuildingDetail b : map().buildings)
                    for (QFloorPlan f : b.getFloorPlanList())
                        if (f.getImageIds().contains(imageId)) bitmap = draw(b, f, f.getImageIds().indexOf(imageId) == 1);
            } catch (Exception ignored) {
            }
            deliver(callback, bitmap, 404);
        }

        /** Plan: grey floor outline, shop boxes blue, facility boxes green. Mask: white walkable, black walls. */
        static Bitmap draw(QBuildingDetail building, QFloorPlan floor, boolean mask) {
            Bitmap bitmap = Bitmap.createBitmap(floor.width, floor.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(!mask);
            canvas.drawColor(mask ? Color.BLACK : 0xFFE0E0E0);
            paint.setColor(mask ? Color.WHITE : 0xFFFAFAFA);
            canvas.drawRect(MARGIN, MARGIN, floor.width - MARGIN, floor.height - MARGIN, paint);
            paint.setStrokeWidth(10);
            if (!mask) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xFF616161);
                canvas.drawRect(MARGIN, MARGIN, floor.width - MARGIN, floor.height - MARGIN, paint);
            }
            paint.setTextSize(40);
            paint.setTextAlign(Paint.Align.CENTER);
            for (QEntityNode place : building.places) {
                if (!place.getFloorPlanId().equals(floor.getId())) continue;
                boolean facility = place.getPoi().getUuid().startsWith("FA");
                int[] r = place.box;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mask ? Color.WHITE : facility ? 0xFFC8E6C9 : 0xFFBBDEFB);
                canvas.drawRect(r[0], r[1], r[2], r[3], paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(mask ? Color.BLACK : facility ? 0xFF388E3C : 0xFF1976D2);
                canvas.drawRect(r[0], r[1], r[2], r[3], paint);
                if (mask) continue;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF212121);
                String label = facility ? place.getPoi().getInfo().get("faciNameEn") : place.getPoi().getUuid();
                canvas.drawText(label, (r[0] + r[2]) / 2f, (r[1] + r[3]) / 2f + 14, paint);
            }
            return bitmap;
        }
    }
}
