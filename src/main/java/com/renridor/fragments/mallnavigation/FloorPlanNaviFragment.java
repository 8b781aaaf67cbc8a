/*
 * Shows a mall floor plan with floor switching, lets a tap pin a shop with a tooltip, and draws a
 * route between two shops one floor segment at a time. Floor plans, nodes and readiness come from
 * MallNavigationDataManager's static maps, and images are downloaded through QTracker's bitmap
 * manager. Each downloaded image is redrawn onto a canvas padded by xTrans and yTrans, so node
 * coordinates get those offsets whenever they are drawn, hit-tested or zoomed to. Per floor it
 * keeps a colour plan, which is copied before each pin or route is drawn, and an alternate image
 * whose pixel colours decide which taps reach a node. selected_floor is shared by floor buttons,
 * pin search and route steps, and async callbacks check it to drop stale results.
 */
package com.renridor.fragments.mallnavigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renridor.Configure;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.activities.WayFindingShopCategoryActivity;
import com.renridor.api.MallNavigationDataManager;
import com.renridor.base.BaseFragment;
import com.renridor.mallnavigation.AnimatedFloorplanImageView;
import com.renridor.utils.Utility;
import com.renridor.utils.imageviewer.BitmapUtils;
import com.renridor.utils.imageviewer.Cubic;
import com.qbs.sdk.qtracker.core.QTracker;
import com.qbs.sdk.qtracker.core.model.location.QFloorPlan;
import com.qbs.sdk.qtracker.core.model.location.node.QEntityNode;
import com.qbs.sdk.qtracker.core.model.location.node.QNode;
import com.qbs.sdk.qtracker.core.model.location.path.QRoute;
import com.qbs.sdk.qtracker.data.QBasicDataManager;
import com.qbs.sdk.qtracker.data.listener.QDataCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Setup runs through connectViews, which wires the listeners, and then onActivityCreated. Once
 * MallNavigationDataManager reports its data ready, pinning, floor display and route drawing can
 * start.
 */
public class FloorPlanNaviFragment extends BaseFragment {

    /**
     * Largest movement in view pixels, checked separately in x and in y, between down and up for a
     * touch to count as a tap. For example, down at (100,100) and up at (115,108) is a tap, while
     * up at (125,100) is a pan and is ignored.
     */
    private static int CLICK_TOLERANCE = 20;

    static final String TAG = "FloorPlanNaviFragment";

    public static final float SCREEN_DENSITY = 2.0f;
    /**
     * Shown behind the open floor selector; a tap on it closes the selector.
     */
    View viewOverlay;

    /**
     * Built from alMallNavigationPaths, normally one entry per route segment in route order. Its
     * index is the step number used by the path floor buttons and getImageForDrawingPath.
     */
    ArrayList<MallNavigationDataManager.RouteDescForFloor> alRouteDesc;
    /**
     * Per-channel distance from pure white (255) that a pixel on the line from a tap to a node may
     * have, and the ceiling for a tapped pixel to count as black. For example, (8,8,8) is black
     * and (246,250,255) is passable.
     */
    public final int rgb_tolerance = 10;
    /**
     * Hit area of the pinned tooltip's button in padded bitmap coordinates, keyed by POI id.
     * pinLocationOnImage replaces the map on each pin, so it holds at most the current pin.
     */
    Map<String, Rect> mapRectDirectionButton;
    /**
     * Floor names from resources; their order gives each floor's position, and each name is a key
     * into mapFloorPlans.
     */
    String[] floorNames;
    /**
     * Index into floorNames and tvFloorButtons of the floor on screen, changed by floor buttons,
     * pin search and route steps.
     */
    int selected_floor = 0;
    /**
     * One button per floor, same index as floorNames; null until initFloorSelection builds them,
     * and cleared again in onDestroyView.
     */
    TextView[] tvFloorButtons;
    Animation animSlideDown;
    Animation animSlideUp;
    /**
     * Created in onActivityCreated; viewScrollBy posts its animation frames here, so it must exist
     * before any zoomTo.
     */
    Handler mHandler;
    /**
     * True from the start of the slide-down until it ends; while set, setFloorSelectionVisibility
     * ignores both open and close.
     */
    boolean isAnimatingFloorButtons;

    /**
     * Node whose tooltip is drawn on the current image; a tap on the tooltip button opens the
     * destination search for it.
     */
    QEntityNode entityNodePinnedOnMap;

    HashMap<String, Map<String, String>> mapPinLocation = new HashMap<String, Map<String, String>>();
    /**
     * View coordinates of the last ACTION_DOWN, reset to -1 after each tap is handled.
     */
    float downX, downY;

    //UI
    RelativeLayout rlTopSearchBar;
    /**
     * Route header with from and to names; its visibility is one of the signals isShowingPath
     * reads.
     */
    RelativeLayout rlTopDirection;
    TextView tvShopFrom;
    TextView tvShopTo;
    LinearLayout llFloorToSelect;
    /**
     * Holds one button per route step while a route is shown.
     */
    LinearLayout llPathFloorButtons;
    TextView tvShowFloors;
    ImageView ivSwapFromTo;
    /**
     * Shown while downloads or searches run; several methods check it for null before use.
     */
    ProgressBar pb;

    //Path Finding
    ArrayList<MallNavigationDataManager.MallNaviPathListObj> alMallNavigationPaths;
    /**
     * Ends of the last route request, read by the swap button, the header names and the start and
     * end labels.
     */
    QEntityNode entityNodeFrom, entityNodeTo;
    /**
     * Labels for the route start and end; drawWayPath sets each only on the segment that contains
     * it, and they are handed to the animated view.
     */
    MallNavigationDataManager.MallNaviLocationObj startObj, endObj;
    /**
     * Curve through the current segment's nodes in padded coordinates, handed to the animated view
     * rather than drawn here.
     */
    Path wayPath;
    /**
     * Node points of the current segment in padded coordinates, in route order.
     */
    ArrayList<Float[]> alDrawPaths;
    /**
     * Index of the route segment on screen; -1 means none, so any step, including 0, is drawn on
     * the next request.
     */
    int currentNavigationStep = -1;

    //Floor Plan Image

    AnimatedFloorplanImageView animatedFloorPlanView;
    /**
     * Padded colour plan of the current floor with no pin or route. Pins and routes are drawn on
     * copies so this stays unmarked and can be reused.
     */
    Bitmap currentDisplayBitmapWithoutPinTrans;
    /**
     * Padded hit-test image of the current floor; while it is null, taps pick the nearest node
     * without a pixel check.
     */
    Bitmap currentDisplayBitmapBlackWhite;

    /**
     * Picks the markers and labels of a segment: START for the first of several, END for the last
     * of several, INTERMEDIATE between them, SINGLE when the route has one segment.
     */
    enum PATH_STATUS {
        START, INTERMEDIATE, END, SINGLE
    }

    /**
     * Padding added to the left and top of every floor image, so node (x,y) appears at (x+140,
     * y+140). For example, a node at (300,50) is drawn at (440,190), and a tap there maps back to
     * that node.
     */
    public static final int xTrans = 140;
    public static final int yTrans = 140;
    /**
     * Zoom reached when focusing a node; a plain floor display zooms to half of it, 1.25.
     */
    public static final float zoom_scale = 2.5f;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_floorplan_navigation;
    }

    /**
     * Finds the views and wires their listeners. The search bar and the swap button are set up
     * here; the pin tooltip is handled by the touch listener. The search activity is started with
     * request code 20001, the code onActivityResult handles.
     */
    @Override
    public void connectViews() {
        pb = $(R.id.pb);
        tvShowFloors = $(R.id.tv_show_floors);
        viewOverlay = $(R.id.view_floorplan_overlay);
        rlTopSearchBar = $(R.id.rl_top_bar_search);
        llFloorToSelect = $(R.id.ll_floor_to_select);
        llPathFloorButtons = $(R.id.ll_floor_path_list);
        animatedFloorPlanView = $(R.id.iv_animated_floorplan);
        // Taps on the image are handled by mOnTouchListener, which maps them into bitmap
        // coordinates.
        animatedFloorPlanView.setOnTouchListener(mOnTouchListener);

        rlTopDirection = $(R.id.rl_floorplan_fragment_direction_top);
        ivSwapFromTo = $(R.id.iv_floorplan_swap_direction);
        tvShopFrom = $(R.id.tv_floorplan_direction_from_shop);
        tvShopTo = $(R.id.tv_floorplan_direction_to_shop);

        rlTopSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WayFindingShopCategoryActivity.class);
                getActivity().startActivityForResult(intent, 20001);
            }
        });

        tvShowFloors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFloorSelectionVisibility(true);
            }
        });


        viewOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFloorSelectionVisibility(false);
            }
        });

        // Reverses the last route by swapping the uuids of its two ends and running path finding
        // again.
        ivSwapFromTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No route has been found yet, so there is nothing to swap.
                if (entityNodeFrom == null || entityNodeTo == null) {
                    return;
                }
                final String from = entityNodeTo.getPoi().getUuid();

                final String to = entityNodeFrom.getPoi().getUuid();
                if (pb != null) {
                    pb.setVisibility(View.VISIBLE);
                }
                // Path finding runs off the main thread; startPathFindingWithUUID posts its own
                // progress bar changes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startPathFindingWithUUID(from, to);
                    }
                }).start();
            }
        });

    }

    /**
     * Loads floor names once and creates mHandler. It then resets the top bar to the search state
     * and either shows data at once or waits for the data manager.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (floorNames == null) {
            floorNames = getResources().getStringArray(R.array.floor_name);
        }
        mHandler = new Handler();
        updateTopPathFindingLayoutWhenHidePath();


        // Deferred by a post so it runs after this call returns. If the overlay still has no
        // measured height then, initFloorSelection falls back to a height from the screen size.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initFloorSelection();
            }
        }, 1);


        // When data is not ready, the listener is registered under TAG, and onDestroyView removes
        // it.
        if (MallNavigationDataManager.getInstance().isDataReady) {
            doAfterMapDataReady();
        } else {

            if (pb != null) {
                pb.setVisibility(View.VISIBLE);
            }
            MallNavigationDataManager.addMallDataReadyListener(TAG, mDataReadyListener);
        }
    }

    /**
     * Either pins the shop passed in the arguments or shows the selected floor. The "shop_inited"
     * flag written into the same arguments bundle makes the pin happen once per bundle.
     */
    public void doAfterMapDataReady() {

        // Pin
        if (getArguments() != null && getArguments().containsKey("intent_shop_no") && !getArguments().containsKey("shop_inited")) {  //Shop Pin
            final String uuid = getArguments().getString("intent_shop_no");
            getArguments().putBoolean("shop_inited", true); //Avoid pinning the same shop again

            if (pb != null) {
                pb.setVisibility(View.VISIBLE);
            }
            // The pin runs 400 ms later on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPinWithUUID(uuid);
                }
            }, 400);


        } else { // Display Normal Floor
            // getFloorPlanWithPos is null when no floor plan has that floor's name, and then only
            // the hit-test image is requested.
            if (getFloorPlanWithPos(selected_floor) != null) {
                getFloorPlan(getFloorPlanWithPos(selected_floor).getImageId(), null);
            }
            getCurrentDisplayImageBlackWhite(selected_floor);
        }

    }

    /**
     * Called by the data manager when its data becomes ready; it takes the same path as when data
     * is ready at start.
     */
    MallNavigationDataManager.MallNavigationDataReadyListener mDataReadyListener = new MallNavigationDataManager.MallNavigationDataReadyListener() {
        @Override
        public void onMallNavigationDataReady() {
            doAfterMapDataReady();
        }
    };

    /**
     * Builds the floor selector once per view and hides it. Animations slide columns between their
     * place and the parent's bottom. Buttons fill columns of maxCount rows, except the first,
     * which holds one fewer.
     */
    private void initFloorSelection() {
        if (animSlideUp == null) {
            // Starts a full parent height below and ends at the column's own place; fillAfter
            // keeps the end state.
            animSlideUp = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
                    , Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0);
            animSlideUp.setFillAfter(true);
            animSlideUp.setDuration(200);
        }

        if (animSlideDown == null) {
            // Reverse of the slide-up, ending a parent height below, where the column stays until
            // the panel is hidden.
            animSlideDown = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0
                    , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1.0f);
            animSlideDown.setFillAfter(true);
            animSlideDown.setDuration(200);
        }

        // The buttons are built once per view; later calls just hide the panel and set the label to
        // the selected floor.
        if (tvFloorButtons == null) {
            // Each button's tag is its floor index, which the click listener reads back.
            tvFloorButtons = new TextView[floorNames.length];
            int baseWidthInDP = 60;
            int baseHeightInDP = 52;
            int width = (int) (Configure.SCREEN_DENSITY * baseWidthInDP);
            int height = (int) (Configure.SCREEN_DENSITY * baseHeightInDP);
            // Usable height is the overlay height less 20 dp; an overlay not measured yet reports
            // 0, so the screen height less 131 dp is used instead.
            int targetHeight = viewOverlay.getMeasuredHeight() - (int) (20 * Configure.SCREEN_DENSITY);
            if (targetHeight <= 0) {
                targetHeight = (int) (Configure.SCREEN_HEIGHT - 131 * Configure.SCREEN_DENSITY);
            }
            // For example, with density 2 a button is 104 px high, and a 960 px target gives
            // maxCount 9 and a panel 936 px high.
            int maxCount = targetHeight / height;
            int finalTargetHeight = maxCount * height;
            llFloorToSelect.getLayoutParams().height = finalTargetHeight;

            LinearLayout llColumn = new LinearLayout(getContext());
            llColumn.setOrientation(LinearLayout.VERTICAL);
            llColumn.setLayoutParams(new LinearLayout.LayoutParams(width, finalTargetHeight));
            llColumn.setGravity(Gravity.BOTTOM);

            for (int i = 0; i < floorNames.length; i++) {
                View row = LayoutInflater.from(getContext()).inflate(R.layout.item_floorplan_floorbutton, null);
                tvFloorButtons[i] = (TextView) row.findViewById(R.id.tv_floor_item);
                tvFloorButtons[i].setTag(i);
                if (i == selected_floor) {
                    tvFloorButtons[i].setSelected(true);
                } else {
                    tvFloorButtons[i].setSelected(false);
                }

                tvFloorButtons[i].setText(floorNames[i]);
                tvFloorButtons[i].setOnClickListener(mFloorButtonClickListener);
                int columnCount = maxCount;
                // The first column is the one being filled while llFloorToSelect has no column
                // yet.
                if (llFloorToSelect.getChildCount() == 0) {
                    columnCount = maxCount - 1; //The first column holds one button less
                }
                if (llColumn.getChildCount() < columnCount) {
                    // Inserted at index 0, so later floors stack above earlier ones and floors
                    // read bottom-up.
                    llColumn.addView(row, 0);
                    if (llColumn.getChildCount() == columnCount) {
                        // A full column is put at index 0, left of earlier columns, and a new
                        // top-aligned column with 2 dp side margins starts. For example, with
                        // maxCount 9 and 12 floors, floors 0-7 fill the right column and floors
                        // 8-11 the next one.
                        llFloorToSelect.addView(llColumn, 0);
                        llColumn = new LinearLayout(getContext());
                        llColumn.setOrientation(LinearLayout.VERTICAL);
                        llColumn.setLayoutParams(new LinearLayout.LayoutParams(width, finalTargetHeight));
                        llColumn.setGravity(Gravity.TOP);
                        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) llColumn.getLayoutParams();
                        param.setMargins((int) (Configure.SCREEN_DENSITY * 2)
                                , 0, (int) (Configure.SCREEN_DENSITY * 2), 0);
                    }
                }
            }
            // The last column is added even when it is empty, for example with exactly eight
            // floors and maxCount 9.
            llFloorToSelect.addView(llColumn, 0);

        }
        // Stays hidden until the floor label is tapped.
        llFloorToSelect.setVisibility(View.INVISIBLE);
        tvShowFloors.setText(floorNames[selected_floor]);
    }

    /**
     * Downloads the floor's alternate image for tap hit-testing and pads it like the colour plan
     * so touch coordinates match. With two or more ids it takes index 1, or index 0 when index 1
     * equals the main image id. For example, ids [A,B] with main A give B, and ids [B,A] with main
     * A also give B.
     */
    private void getCurrentDisplayImageBlackWhite(int selected_floor) {
        try {
            if (pb != null) {
                pb.setVisibility(View.VISIBLE);
            }
            // The old image is dropped before the download, so until the new one arrives taps fall
            // back to the nearest node.
            if (currentDisplayBitmapBlackWhite != null) {
                currentDisplayBitmapBlackWhite.recycle();
                currentDisplayBitmapBlackWhite = null;
            }
            QFloorPlan currentFloor = MallNavigationDataManager.mapFloorPlans.get(floorNames[selected_floor]);
            String imageID = "";
            if (currentFloor.getImageIds().size() > 1) {
                imageID = currentFloor.getImageIds().get(1);
                if (imageID.equalsIgnoreCase(currentFloor.getImageId())) {
                    imageID = currentFloor.getImageIds().get(0);
                }
            } else if (currentFloor.getImageIds().size() > 0) {
                imageID = currentFloor.getImageIds().get(0);
            }

            QTracker.load().obtainDataManager(getContext()).getBitmapManager().downloadAsBitmap(imageID, new QDataCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // As for the floor plan, a result for a floor no longer selected is dropped.
                    if (selected_floor != FloorPlanNaviFragment.this.selected_floor) {
                        return;
                    }
                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }
                    currentDisplayBitmapBlackWhite = Bitmap.createBitmap(bitmap.getWidth() + xTrans, bitmap.getHeight() + yTrans, Bitmap.Config.ARGB_8888);
                    Canvas cv = new Canvas(currentDisplayBitmapBlackWhite);
                    cv.drawBitmap(bitmap, xTrans, yTrans, new Paint());
                    // Its pixels are now in the padded copy.
                    bitmap.recycle();
                }

                @Override
                public void onError(int code) {

                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches every floor's nodes for a uuid match, ignoring case. It then finds the floor plan
     * whose id is the node's floor key and the floorNames position with that plan's name. That
     * floor is selected, and both images load with the node pinned. Any route is hidden first; if
     * no node, plan and position match, a toast reports it.
     */
    public void showPinWithUUID(String nodeUUID) {
        if (isShowingPath()) {
            hidePath();
        }
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }

        // Keys of mapFloorAllEntityNodeList are floor plan ids, as the match against getId() below
        // shows.
        Iterator itrFloors = MallNavigationDataManager.mapFloorAllEntityNodeList.keySet().iterator();
        while (itrFloors.hasNext()) {
            String key = (String) itrFloors.next();

            ArrayList<QEntityNode> alNodes = MallNavigationDataManager.mapFloorAllEntityNodeList.get(key);
            for (QEntityNode node : alNodes) {
                if (node.getPoi().getUuid().equalsIgnoreCase(nodeUUID)) {
                    Utility.Log("showPinWithUUID floor:" + key + " , uuid=" + nodeUUID);

                    //Find FloorPlanName from Key
                    Iterator itrFloorPlan = MallNavigationDataManager.mapFloorPlans.values().iterator();

                    while (itrFloorPlan.hasNext()) {
                        QFloorPlan floorPlan = (QFloorPlan) itrFloorPlan.next();

                        if (floorPlan.getId().equalsIgnoreCase(key)) {
                            for (int pos = 0; pos < floorNames.length; pos++) {
                                //Get Pos from Floor
                                if (floorPlan.getName().equalsIgnoreCase(floorNames[pos])) {
                                    handleFloorSelected(pos);
                                    getFloorPlan(floorPlan.getImageId(), node);
                                    getCurrentDisplayImageBlackWhite(pos);
                                    // The first full match wins, so later duplicates of the uuid
                                    // are never pinned.
                                    return;
                                }
                            }
                        }
                    }

                }
            }
        }

        Toast.makeText(getContext(), "No result Found! - uuid=" + nodeUUID, Toast.LENGTH_SHORT).show();
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }
    }

    /**
     * Selects the tapped floor and loads its plan without a pin. Floors whose name has no floor
     * plan are ignored.
     */
    View.OnClickListener mFloorButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            int tappedPos = (Integer) v.getTag();
            if (getFloorPlanWithPos(tappedPos) != null) {
                handleFloorSelected(tappedPos);
                setFloorSelectionVisibility(false);

                getFloorPlan(getFloorPlanWithPos(tappedPos).getImageId(), null);
                getCurrentDisplayImageBlackWhite(tappedPos);
            }
        }
    };

    /**
     * Opening shows the overlay, hides the floor label and slides every column up. Closing slides
     * them down and sets the panel GONE when the slide-down ends.
     */
    private void setFloorSelectionVisibility(boolean makeVisible) {
        if (isAnimatingFloorButtons) {
            return;
        }
        if (makeVisible) {
            viewOverlay.setVisibility(View.VISIBLE);
            tvShowFloors.setVisibility(View.INVISIBLE);
            llFloorToSelect.setVisibility(View.VISIBLE);

            for (int i = 0; i < llFloorToSelect.getChildCount(); i++) {
                LinearLayout li = (LinearLayout) llFloorToSelect.getChildAt(i);
                li.startAnimation(animSlideUp);
            }
        } else {
            viewOverlay.setVisibility(View.INVISIBLE);
            for (int i = 0; i < llFloorToSelect.getChildCount(); i++) {
                LinearLayout li = (LinearLayout) llFloorToSelect.getChildAt(i);
                li.startAnimation(animSlideDown);
            }

            tvShowFloors.setVisibility(View.VISIBLE);
            // Blocks further open or close requests until the slide-down ends.
            isAnimatingFloorButtons = true;
            animSlideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimatingFloorButtons = false;
                    llFloorToSelect.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * pos must be within floorNames; the result is null when no plan has that name.
     */
    public QFloorPlan getFloorPlanWithPos(int pos) {
        return MallNavigationDataManager.mapFloorPlans.get(floorNames[pos]);
    }

    /**
     * Updates the index, button selection and floor label. The index is assigned first, so it
     * still changes when the buttons are not built yet and the exception is caught.
     */
    private void handleFloorSelected(int selected_floor) {
        try {
            this.selected_floor = selected_floor;
            for (int i = 0; i < tvFloorButtons.length; i++) {
                tvFloorButtons[i].setSelected(false);
            }
            tvFloorButtons[this.selected_floor].setSelected(true);
            tvShowFloors.setText(floorNames[this.selected_floor]);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Downloads the colour plan for imageId. When pinnedNode is not null it is pinned and zoomed
     * to after the download. Exceptions thrown while starting the request are swallowed.
     */
    public void getFloorPlan(final String imageId, final QEntityNode pinnedNode) {
        try {
            if (pb != null) {
                pb.setVisibility(View.VISIBLE);
            }

            ((QBasicDataManager) QTracker.load().obtainDataManager(getContext())).getBitmapManager()
                    .downloadAsBitmap(imageId, new QDataCallback<Bitmap>() {
                        @Override
                        public void onSuccess(final Bitmap bitmap) {
                            // Downloads can finish out of order when floors are picked quickly. A
                            // result for a floor that is no longer selected is dropped.
                            if (getFloorPlanWithPos(selected_floor) != null && !imageId.equals(getFloorPlanWithPos(selected_floor).getImageId())) {
                                return;
                            }
                            handleGetFloorPlanSuccessAndPin(bitmap, pinnedNode);
                        }

                        @Override
                        public void onError(int errorCode) {
                            if (pb != null) {
                                pb.setVisibility(View.GONE);
                            }
                        }
                    });
        } catch (Exception e) {

        }

    }

    /**
     * Builds the padded base bitmap and shows a copy of it, keeping the base unmarked. With a node
     * it draws the pin on a further copy and zooms to it; without one it zooms to 1.25 over 200
     * ms.
     */
    void handleGetFloorPlanSuccessAndPin(Bitmap bitmap, QEntityNode pinnedNode) {
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }

        currentDisplayBitmapWithoutPinTrans = Bitmap.createBitmap(bitmap.getWidth() + xTrans, bitmap.getHeight() + yTrans, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(currentDisplayBitmapWithoutPinTrans);
        cv.drawBitmap(bitmap, xTrans, yTrans, new Paint());

        Bitmap targetBitmap = currentDisplayBitmapWithoutPinTrans.copy(currentDisplayBitmapWithoutPinTrans.getConfig(), true);

        // The view is reset with the new bitmap, so a previous pin or route image is replaced.
        animatedFloorPlanView.setImageBitmapReset(targetBitmap, 0, true);

        if (pinnedNode != null) {
            touchDownAtEntityPos(pinnedNode);

        } else {
            animatedFloorPlanView.zoomTo(zoom_scale / 2f, 200);
        }

    }

    /**
     * Ignored while a route is shown or before data is ready. On a tap, the point is mapped into
     * bitmap coordinates and tested first against the tooltip button, then against the nearest
     * reachable node. Every path returns false so the image view still gets the events for panning
     * and zooming.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isShowingPath()) {
                return false;
            }
            if (!MallNavigationDataManager.getInstance().isDataReady) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int pointerIndex = event.findPointerIndex(event.getPointerId(0));
                    float eventX = event.getX(pointerIndex);
                    float eventY = event.getY(pointerIndex);
                    if (Math.abs(downX - eventX) > CLICK_TOLERANCE || Math.abs(downY - eventY) > CLICK_TOLERANCE) {
                        return false; //false= Avoid Touch consumed by this view
                    }
                    float[] eventXY = new float[]{eventX, eventY};

                    Utility.Log("ImageViewTouch", "onTouch eventX=" + eventX + ", eventY=" + eventY);

                    try {

                        Matrix invertMatrix = new Matrix();
                        // The inverse image matrix maps view pixels to bitmap pixels. For example,
                        // at scale 2 with no translation, view (400,300) becomes bitmap (200,150),
                        // which already includes the padding.
                        animatedFloorPlanView.getImageMatrix().invert(invertMatrix);

                        invertMatrix.mapPoints(eventXY);

                        int x = (int) eventXY[0];
                        int y = (int) eventXY[1];
                        if (mapRectDirectionButton != null) {
                            Set keySet = mapRectDirectionButton.keySet();
                            for (Object uuid : keySet) {

                                Rect rect = mapRectDirectionButton.get(uuid);
                                if (rect.contains(x, y)) {
                                    //Show it is loading
                                    if (pb != null) {
                                        pb.setVisibility(View.VISIBLE);
                                    }
                                    // Shows progress briefly, for 300 ms, as feedback while the
                                    // search screen opens.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pb != null) {
                                                pb.setVisibility(View.GONE);
                                            }
                                        }
                                    }, 300);

                                    // Opens the destination search for the pinned node; the tap is
                                    // not tested against nodes.
                                    showPathNavigationFromAndToLayout(entityNodePinnedOnMap);
                                    return false;
                                }

                            }
                        }
                        if (pb != null) {
                            pb.setVisibility(View.VISIBLE);
                        }
                        // Pins the returned node, or only hides progress when the tap reaches
                        // none.
                        QEntityNode selectedNode = getNearestNodeFromXY(x, y); //null = no selection

                        if (selectedNode != null) {
                            touchDownAtEntityPos(selectedNode);
                        } else {
                            if (pb != null) {
                                pb.setVisibility(View.GONE);
                            }
                        }

                    } catch (Exception e) {
                        if (pb != null) {
                            pb.setVisibility(View.GONE);
                        }
                        Utility.Error("FloorplanFragment", "OnTouch Error");
                        e.printStackTrace();
                    }
                    // Clears the down point so a later up without a fresh down is measured from
                    // (-1,-1).
                    downX = -1;
                    downY = -1;
                }
            }

            return false;
        }
    };


    /**
     * Takes padded bitmap coordinates and clamps negatives to 0. It ranks the current floor's
     * nodes by squared distance to the tap, shifting each node by the padding. For example, node
     * (100,60) and tap (250,210) give dx = 100-250+140 = -10 and dy = -10, so 200. The pixel under
     * the tap then decides which node, if any, is returned.
     */
    private QEntityNode getNearestNodeFromXY(int x, int y) {
        x = Math.max(x, 0);
        y = Math.max(y, 0);

        QFloorPlan currentfloor = MallNavigationDataManager.mapFloorPlans.get(floorNames[selected_floor]);
        ArrayList<QEntityNode> entityNodes = MallNavigationDataManager.mapFloorAllEntityNodeList.get(currentfloor.getId());
        ArrayList<MallNavigationDataManager.Distance> alDistances = new ArrayList<MallNavigationDataManager.Distance>();
        for (int i = 0; i < entityNodes.size(); i++) {
            float newDistance = (entityNodes.get(i).getX() - x + xTrans) * (entityNodes.get(i).getX() - x + xTrans) + (entityNodes.get(i).getY() - y + yTrans) * (entityNodes.get(i).getY() + yTrans - y);
            alDistances.add(new MallNavigationDataManager.Distance(i, newDistance));
        }
        if (alDistances.size() > 0) {
            // Sorted with Distance's own ordering, and index 0 is then taken as the first
            // candidate.
            Collections.sort(alDistances);
        }

        //Check the colour of the touched pixel
        if (currentDisplayBitmapBlackWhite == null) {
            // With no hit-test image the first ranked node is returned without a pixel check.
            Utility.Log("Floor Plan Fragment", "On Touch -> No Black White Image so return smallest distance");
            return entityNodes.get(alDistances.get(0).location);
        }
        // A tap outside the bitmap makes getPixel throw IllegalArgumentException, which the touch
        // listener catches.
        int pixel = currentDisplayBitmapBlackWhite.getPixel(x, y);

        int redValue = Color.red(pixel);
        int blueValue = Color.blue(pixel);
        int greenValue = Color.green(pixel);


        if (redValue <= rgb_tolerance && greenValue <= rgb_tolerance && blueValue <= rgb_tolerance) {
            Utility.Log("FloorPlanFragment", "onTouch on a black pixel.");
            return null;
        }


        //White Pixel --> Considered ok
        else if (redValue > 245 && greenValue > 245 && blueValue > 245) {
            // Is nearest found is not in direct line, then fail
            int distanceCount = 0;
            // Tries the ranked nodes in order, at most 10, and accepts the first whose straight
            // line to the tap crosses only near-white pixels.
            boolean isSuccess = false;
            final int maxCheckCount = 10;
            boolean isFailed = false;
            while (!isSuccess && distanceCount < maxCheckCount) {

                // The two ends are ordered by x: minX and maxX are the left and right ends, startY
                // is the y at maxX and endY the y at minX.
                int maxX = 0;
                int minX = 0;
                int startY = 0;
                int endY = 0;
                if (x > (int) entityNodes.get(alDistances.get(distanceCount).location).getX() + xTrans) {
                    maxX = x;
                } else {
                    maxX = (int) entityNodes.get(alDistances.get(distanceCount).location).getX() + xTrans;
                }
                if (x > (int) entityNodes.get(alDistances.get(distanceCount).location).getX() + xTrans) {
                    minX = (int) entityNodes.get(alDistances.get(distanceCount).location).getX() + xTrans;
                } else {
                    minX = x;
                }
                if (x > (int) entityNodes.get(alDistances.get(distanceCount).location).getX() + xTrans) {
                    startY = y;
                } else {
                    startY = (int) entityNodes.get(alDistances.get(distanceCount).location).getY() + yTrans;
                }
                if (x > (int) entityNodes.get(alDistances.get(distanceCount).location).getX() + xTrans) {
                    endY = (int) entityNodes.get(alDistances.get(distanceCount).location).getY() + yTrans;
                } else {
                    endY = y;
                }
                // Line through (maxX,startY) and (minX,endY). For example, tap (200,100) and node
                // (100,150) give k = -0.5 and b = 200, so x 100 maps to y 150.
                float k = (float) (startY - endY) / (maxX - minX);
                int b = (int) (startY - k * maxX);
                // A node straight above or below the tap has no slope, so its column is sampled.
                for (int yTemp = Math.min(startY, endY); maxX == minX && yTemp < Math.max(startY, endY) && !isFailed; yTemp++) {
                    int alreadyPixel = currentDisplayBitmapBlackWhite.getPixel(minX, yTemp);
                    isFailed = Math.abs(Color.red(alreadyPixel) - 255) > rgb_tolerance || Math.abs(Color.green(alreadyPixel) - 255) > rgb_tolerance || Math.abs(Color.blue(alreadyPixel) - 255) > rgb_tolerance;
                }
                // Samples one pixel per column from minX up to, but not including, maxX, and fails
                // at the first pixel more than rgb_tolerance from white.
                for (int xTemp = minX; xTemp < maxX; xTemp++) {
                    int yTemp = (int) (k * xTemp + b);
                    int alreadyPixel = currentDisplayBitmapBlackWhite.getPixel(xTemp < 0 ? 0 : (x > currentDisplayBitmapBlackWhite.getWidth() - 1 ? currentDisplayBitmapBlackWhite.getWidth() - 1 : xTemp), yTemp < 0 ? 0 : (yTemp > currentDisplayBitmapBlackWhite.getHeight() - 1 ? currentDisplayBitmapBlackWhite.getHeight() - 1 : yTemp));
                    int redValue_temp = Color.red(alreadyPixel);
                    int blueValue_temp = Color.blue(alreadyPixel);
                    int greenValue_temp = Color.green(alreadyPixel);
                    if (Math.abs(redValue_temp - 255) > rgb_tolerance || Math.abs(greenValue_temp - 255) > rgb_tolerance || Math.abs(blueValue_temp - 255) > rgb_tolerance) {
                        isFailed = true;
                        break;
                    }
                }
                // A blocked line moves on to the next nearest node with the flag cleared.
                if (isFailed) {
                    isFailed = false;
                    distanceCount++;
                    continue;
                } else {
                    isSuccess = true;
                }
            }
            if (!isSuccess) {
                return null;
            } else {

                return entityNodes.get(alDistances.get(distanceCount).location);
            }
        } else {
            Utility.Log("FloorPlanFragment", "onTouch on a non - white pixel");
            Utility.Log("FloorPlanFragment", "non-white (r,g,b)=(r=" + redValue + ",g=" + greenValue + ",b=" + blueValue + ")");
            return null;
        }


    }


    //##############Path Finding#####################

    public boolean isShowingPath() {
        // True while the route header is visible, or while the route floor buttons are visible and
        // present.
        return rlTopDirection.getVisibility() == View.VISIBLE || (llPathFloorButtons.getChildCount() > 0 && llPathFloorButtons.getVisibility() == View.VISIBLE);
    }

    /**
     * Removes the route buttons and returns the top bar to the search state.
     */
    public void hidePath() {
        llPathFloorButtons.removeAllViews();
        llPathFloorButtons.setVisibility(View.INVISIBLE);
        updateTopPathFindingLayoutWhenHidePath();
    }

    public void backToSearchStateFromPath() {

        updateTopPathFindingLayoutWhenHidePath();
        // Goes back to a copy of the current floor's unpinned base bitmap (none after a failed
        // route step), as the next route step recycles the base.
        animatedFloorPlanView.setImageBitmap(currentDisplayBitmapWithoutPinTrans == null ? null : currentDisplayBitmapWithoutPinTrans.copy(currentDisplayBitmapWithoutPinTrans.getConfig(), true));
        // Route steps change selected_floor without touching the floor buttons, so this brings the
        // buttons and label back in line with it.
        handleFloorSelected(selected_floor);
    }


    /**
     * Also clears startObj, endObj and the route's points, so a route start still pending draws
     * nothing.
     */
    void updateTopPathFindingLayoutWhenHidePath() {
        rlTopDirection.setVisibility(View.GONE);
        rlTopSearchBar.setVisibility(View.VISIBLE);
        llPathFloorButtons.removeAllViews();
        llPathFloorButtons.setVisibility(View.GONE);
        llFloorToSelect.setVisibility(View.GONE);
        tvShowFloors.setVisibility(View.VISIBLE);
        startObj = null;
        endObj = null;
        alDrawPaths = null;
    }

    /**
     * Opens the search screen with the pinned node as destination. Its name is chosen from
     * facility fields when the uuid starts with "FA", otherwise from shop fields, each through
     * Constants.getCorrectString over three variants. onActivityResult reads a returned
     * intent_navigation_to_uuid as the route's end.
     */
    void showPathNavigationFromAndToLayout(QEntityNode pinNode) {
        Intent i = new Intent(getContext(), WayFindingShopCategoryActivity.class);
        String shopName = "";
        Map<String, String> nodeDetail = pinNode.getPoi().getInfo();
        try {
            shopName = pinNode.getPoi().getUuid().startsWith("FA") ? Constants.getCorrectString(nodeDetail.get("faciNameEn"), nodeDetail.get("faciNameTc"), nodeDetail.get("faciNameSc")) : Constants.getCorrectString(nodeDetail.get("shopNameEn"), nodeDetail.get("shopNameTc"), nodeDetail.get("shopNameSc"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("intent_navigation_to_uuid", pinNode.getPoi().getUuid());
        bundle.putString("intent_navigation_to_shop_name", shopName);
        i.putExtras(bundle);
        getActivity().startActivityForResult(i, 20001);
    }

    /**
     * Draws the pin on a fresh copy of the base, shows it and zooms to the node. If that fails,
     * for example while the base is still null, the base is shown with a reset view instead.
     */
    private void touchDownAtEntityPos(QEntityNode selectedNode) {

        if (pb != null) {
            pb.setVisibility(View.GONE);
        }

        try {
            Bitmap pinImage = pinLocationOnImage(currentDisplayBitmapWithoutPinTrans.copy(currentDisplayBitmapWithoutPinTrans.getConfig(), true), selectedNode);
            animatedFloorPlanView.setImageBitmap(pinImage);
            Utility.Log("Touch rect zoom: x=" + selectedNode.getX() + xTrans + " y=" + selectedNode.getY() + yTrans);
            zoomTo(selectedNode.getX(), selectedNode.getY(), true);
        } catch (Exception e) {

            e.printStackTrace();
            animatedFloorPlanView.setImageBitmapReset(currentDisplayBitmapWithoutPinTrans, 0, true);
        }
    }

    /**
     * Renders the tooltip layout off screen at 195x100 dp and draws it with its bottom centre on
     * the node, on a copy of bitmap. It records the button's hit area and marks the node as
     * pinned. The input bitmap is recycled, so callers pass a copy they no longer need.
     */
    private Bitmap pinLocationOnImage(Bitmap bitmap, final QEntityNode selectedNode) {

        // A new map per pin, so only the current tooltip's button can be hit.
        mapRectDirectionButton = new HashMap<String, Rect>();
        entityNodePinnedOnMap = selectedNode;
        Paint paint = new Paint();
        Bitmap out = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas;

        canvas = new Canvas(out);

        Resources resources = getResources();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 195, resources.getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, resources.getDisplayMetrics());

        // Get bitmap of tooltip
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rl = (RelativeLayout) inflate.inflate(R.layout.layout_navigation_pin, null);

        //Button Region
        int clickWidth = (int) (50 * Configure.SCREEN_DENSITY);

        int clickHeight = (int) (40 * Configure.SCREEN_DENSITY);

        String shopName = "";
        Map<String, String> nodeDetail = selectedNode.getPoi().getInfo();
        String shopLocation = "";
        try {
            shopName = selectedNode.getPoi().getUuid().startsWith("FA") ? Constants.getCorrectString(nodeDetail.get("faciNameEn"), nodeDetail.get("faciNameTc"), nodeDetail.get("faciNameSc")) : Constants.getCorrectString(nodeDetail.get("shopNameEn"), nodeDetail.get("shopNameTc"), nodeDetail.get("shopNameSc"));
            shopLocation = selectedNode.getPoi().getUuid().startsWith("FA") ? Constants.getCorrectString(nodeDetail.get("faciNameEnMap"), nodeDetail.get("faciNameTcMap"), nodeDetail.get("faciNameScMap")) :
                    nodeDetail.get("shop_floor") + " " + nodeDetail.get("shopNo");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapPinLocation.put(selectedNode.getPoi().getId(), nodeDetail);

        ((TextView) rl.findViewById(R.id.tv_pin_shopname)).setText(shopName);
        ((TextView) rl.findViewById(R.id.tv_pin_location)).setText(shopLocation);


        rl.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        // The layout is never attached, so it is measured and laid out by hand to get a drawing
        // cache of exactly width by height.
        rl.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rl.layout(0, 0, width, height);
        rl.setDrawingCacheEnabled(true);
        rl.buildDrawingCache();


        Bitmap tooltipBitmap = Bitmap.createBitmap(rl.getDrawingCache());
        rl.setDrawingCacheEnabled(false);
        // With density 2, width is 390 and height 200. A node at (300,400) is at (440,540) padded,
        // so the tooltip's top left is (245,340). The button area is x 535 to 635 less right
        // padding and y 340 plus top padding to 460, a 50x40 dp region at the tooltip's right.
        canvas.drawBitmap(tooltipBitmap, (float) (selectedNode.getX() - width / 2 + xTrans), (float) (selectedNode.getY() - height + yTrans), paint);


        //Button Click Region
        mapRectDirectionButton.put(selectedNode.getPoi().getId(), new Rect((int) selectedNode.getX() + xTrans + (width / 2 - clickWidth), (int) selectedNode.getY() - height + yTrans + rl.getPaddingTop(), (int) selectedNode.getX() + xTrans + (width / 2) - rl.getPaddingRight()
                , (int) selectedNode.getY() - clickHeight + yTrans));


        // tooltipBitmap was copied out of the drawing cache and bitmap was copied into out, so
        // neither is needed after this.
        tooltipBitmap.recycle();
        bitmap.recycle();

        return out;
    }

    /**
     * Unregisters the data-ready listener under the same TAG it was added with.
     */
    @Override
    public void onDestroyView() {
        MallNavigationDataManager.removeMallDataListener(TAG);
        // The floor buttons belong to this view; a new view builds its own.
        tvFloorButtons = null;
        super.onDestroyView();
    }

    /**
     * Callers run this on a worker thread. It hides the progress bar (from the main thread) and
     * returns for null, empty or equal (ignoring case) uuids, or when either uuid has no node. The route is
     * loaded by the two nodes' numbers.
     */
    void startPathFindingWithUUID(String fromUUID, String toUUID) {
        if (getActivity() == null) {
            return;
        }
        if (fromUUID == null || toUUID == null || fromUUID.length() == 0 || toUUID.length() == 0 || fromUUID.equalsIgnoreCase(toUUID)) {
            pb.post(() -> pb.setVisibility(View.GONE));
            return;
        }

        entityNodeFrom = getNodeFromUUID(fromUUID);
        entityNodeTo = getNodeFromUUID(toUUID);

        if (entityNodeFrom == null || entityNodeTo == null) {
            if (pb != null) {
                pb.post(() -> pb.setVisibility(View.GONE));
            }
            return;
        }


        //Load route between the two nodes
        int currentFloorNodeNumberFrom = entityNodeFrom.getNodeNumber();
        // The route is requested by node numbers, and its segments are trimmed before drawing.
        int currentFloorNodeNumberTo = entityNodeTo.getNodeNumber();
        QTracker.load().obtainDataManager(getContext()).loadRoute(currentFloorNodeNumberFrom, currentFloorNodeNumberTo, new QDataCallback<QRoute>() {
            @Override
            public void onSuccess(QRoute route) {

                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }

                if (route != null && route.getPaths().size() == 0) { //Same Point
                    updateTopPathFindingLayoutWhenHidePath();
                }
                updateTopPathFindingLayoutOutForPath();
                ArrayList<MallNavigationDataManager.MallNaviPathListObj> alNaviPath = MallNavigationDataManager.separateRouteByFloorPlan(route.getPaths());
                //Remove Useless object
                for (int i = alNaviPath.size() - 1; i >= 0; i--) {
                    // Drops segments with no node list or a single node, iterating backwards so
                    // each removal shifts only entries already visited.
                    if (alNaviPath.get(i).alNodes == null || alNaviPath.get(i).alNodes.size() == 1) { //Remove useless object
                        alNaviPath.remove(i);
                        continue;
                    }
                }

                // Resetting to -1 makes step 0 draw even if the previous route was also at step 0.
                currentNavigationStep = -1;
                generatePathAndDescription(alNaviPath);
            }

            @Override
            public void onError(int code) {
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
                updateTopPathFindingLayoutWhenHidePath();
            }
        });
    }


    /**
     * Switches the top area to route mode: search bar, floor selector and floor label are hidden;
     * route header and step buttons are shown with both end names.
     */
    void updateTopPathFindingLayoutOutForPath() {
        rlTopSearchBar.setVisibility(View.GONE);
        rlTopDirection.setVisibility(View.VISIBLE);
        llPathFloorButtons.setVisibility(View.VISIBLE);
        llFloorToSelect.setVisibility(View.GONE);
        tvShowFloors.setVisibility(View.GONE);
        tvShopFrom.setText(MallNavigationDataManager.getDisplayNameForEntityNode(entityNodeFrom));
        tvShopTo.setText(MallNavigationDataManager.getDisplayNameForEntityNode(entityNodeTo));
    }

    /**
     * Returns the first node on any floor whose POI uuid matches, ignoring case, or null when none
     * does.
     */
    QEntityNode getNodeFromUUID(String uuid) {

        Iterator itrFloors = MallNavigationDataManager.mapFloorAllEntityNodeList.keySet().iterator();
        while (itrFloors.hasNext()) {
            String key = (String) itrFloors.next();

            ArrayList<QEntityNode> alNodes = MallNavigationDataManager.mapFloorAllEntityNodeList.get(key);
            for (QEntityNode node : alNodes) {
                if (node.getPoi().getUuid().equalsIgnoreCase(uuid)) {
                    Utility.Log("showPinWithUUID floor:" + key + " , uuid=" + uuid);
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the segments, trims single-node ones again and builds a description per segment with
     * its floor plan id, main image id, alternate image id and destination name. Then it adds the
     * step buttons, switches to route mode and draws step 0.
     */
    private void generatePathAndDescription(ArrayList<MallNavigationDataManager.MallNaviPathListObj> alMallNavigationPaths) {
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }
        this.alMallNavigationPaths = alMallNavigationPaths;
        // An empty result leaves route mode and returns to the search layout.
        if (this.alMallNavigationPaths == null || this.alMallNavigationPaths.size() == 0) { //Failed or Arrive
            Utility.Log("generatePath", "Path not found!");
            updateTopPathFindingLayoutWhenHidePath();
            return;
        }

        for (int i = this.alMallNavigationPaths.size() - 1; i >= 0; i--) {
            if (this.alMallNavigationPaths.get(i).alNodes == null || this.alMallNavigationPaths.get(i).alNodes.size() == 1) { //Remove useless object
                this.alMallNavigationPaths.remove(i);
                continue;
            }
        }
        // When trimming leaves nothing, it only logs and returns, leaving the layout as it was.
        if (this.alMallNavigationPaths.size() == 0) {
            Utility.Error("Path ERROR! size=0");
            return;
        }

        alRouteDesc = new ArrayList<>();
        for (int i = 0; i < this.alMallNavigationPaths.size(); i++) {
            MallNavigationDataManager.RouteDescForFloor currentDescription = new MallNavigationDataManager.RouteDescForFloor();
            currentDescription.floorplanID = this.alMallNavigationPaths.get(i).floorplan_id;

            try {

                Iterator itr = MallNavigationDataManager.mapFloorPlans.keySet().iterator();
                while (itr.hasNext()) {
                    String key = (String) itr.next();
                    if (MallNavigationDataManager.mapFloorPlans.get(key).getId().equals(this.alMallNavigationPaths.get(i).floorplan_id)) {
                        currentDescription.floorImage = MallNavigationDataManager.mapFloorPlans.get(key).getImageId();

                        try {
                            // The alternate image is index 1 when there are two or more ids,
                            // otherwise index 0.
                            if (MallNavigationDataManager.mapFloorPlans.get(key).getImageIds() != null && MallNavigationDataManager.mapFloorPlans.get(key).getImageIds().size() > 1) {
                                currentDescription.floorBlackWhiteImage = MallNavigationDataManager.mapFloorPlans.get(key).getImageIds().get(1);
                            } else if (MallNavigationDataManager.mapFloorPlans.get(key).getImageIds() != null && MallNavigationDataManager.mapFloorPlans.get(key).getImageIds().size() > 0) {
                                currentDescription.floorBlackWhiteImage = MallNavigationDataManager.mapFloorPlans.get(key).getImageIds().get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }


                if (entityNodeTo != null) {
                    currentDescription.shopName = MallNavigationDataManager.getDisplayNameForEntityNode(entityNodeTo);
                }
                alRouteDesc.add(currentDescription);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each description names the floor of the following segment. For example, segments on
        // plans P1, P2 and P3 give P2's name to the first, P3's to the second and none to the
        // last.
        if (alRouteDesc.size() >= 2) {
            for (int i = 1; i < alRouteDesc.size(); i++) {
                alRouteDesc.get(i - 1).toWhichFloor = getFloorPlanNameFromID(alRouteDesc.get(i).floorplanID);
            }
        }

        setupPathFloorButtons(alRouteDesc);
        updateTopPathFindingLayoutOutForPath(); //Update UI
        getImageForDrawingPath(0);
        return;

    }

    /**
     * Draws route segment step and ignores a request for the step already shown. It moves
     * selected_floor to the segment's floor, or position 0 when the id matches no floor. It
     * recycles both current bitmaps and downloads the alternate and colour images. On success it
     * draws the segment on a copy of the new base and centres on the segment's first node.
     */
    private void getImageForDrawingPath(final int step) {
        if (currentNavigationStep == step) {
            return;
        }
        currentNavigationStep = step;
        selected_floor = convertFloorplanIDToPos(alRouteDesc.get(step).floorplanID);

        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
        // Stays hidden until onSuccess sets the new route bitmap, or a failure shows the old one.
        animatedFloorPlanView.setVisibility(View.INVISIBLE);

        try {
            if (currentDisplayBitmapWithoutPinTrans != null) {
                // Both images are dropped before downloading, so a failed download leaves them
                // null until the next floor loads.
                currentDisplayBitmapWithoutPinTrans.recycle();
                currentDisplayBitmapWithoutPinTrans = null;
            }

            if (currentDisplayBitmapBlackWhite != null) {
                currentDisplayBitmapBlackWhite.recycle();
                currentDisplayBitmapBlackWhite = null;
            }

            getCurrentDisplayImageBlackWhite(selected_floor);

            QFloorPlan floor = MallNavigationDataManager.mapFloorPlans.get(floorNames[selected_floor]);
            QTracker.load().obtainDataManager(getContext()).getBitmapManager().downloadAsBitmap(floor.getImageId(), new QDataCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {

                    // A newer step was chosen while this download ran, so its result is dropped.
                    if (step != currentNavigationStep) {
                        return;
                    }
                    Paint paint = new Paint();

                    currentDisplayBitmapWithoutPinTrans = Bitmap.createBitmap(bitmap.getWidth() + xTrans, bitmap.getHeight() + yTrans, Bitmap.Config.ARGB_8888);
                    Canvas cv = new Canvas(currentDisplayBitmapWithoutPinTrans);
                    cv.drawBitmap(bitmap, xTrans, yTrans, paint);


                    Bitmap targetBitmap = currentDisplayBitmapWithoutPinTrans.copy(currentDisplayBitmapWithoutPinTrans.getConfig(), true);
                    bitmap.recycle();


                    Bitmap wayBitmap;
                    // For example, three segments are drawn as START, INTERMEDIATE and END for
                    // steps 0, 1 and 2; a one-segment route is SINGLE.
                    if (currentNavigationStep == 0 && alMallNavigationPaths.size() == 1) {
                        wayBitmap = drawWayPath(targetBitmap, alMallNavigationPaths.get(currentNavigationStep).alNodes, PATH_STATUS.SINGLE);
                    } else {
                        if (currentNavigationStep == 0) {
                            wayBitmap = drawWayPath(targetBitmap, alMallNavigationPaths.get(currentNavigationStep).alNodes, PATH_STATUS.START);
                        } else if (currentNavigationStep == alMallNavigationPaths.size() - 1) {
                            wayBitmap = drawWayPath(targetBitmap, alMallNavigationPaths.get(currentNavigationStep).alNodes, PATH_STATUS.END);
                        } else {
                            wayBitmap = drawWayPath(targetBitmap, alMallNavigationPaths.get(currentNavigationStep).alNodes, PATH_STATUS.INTERMEDIATE);
                        }
                    }
                    // Each branch shows the route bitmap with a reset view and centres on the
                    // segment's first node. A failure while zooming still leaves the route bitmap
                    // shown.
                    if (currentNavigationStep == 0 && alRouteDesc.size() == 1) { //start & end at same floor
                        Utility.Log("getImageForDrawingPath pin start and end route size==1");
                        try {
                            animatedFloorPlanView.setImageBitmapReset(wayBitmap, 0, true);
                            zoomTo(alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getX(), alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getY(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            animatedFloorPlanView.setImageBitmapReset(wayBitmap, 0, true);
                        }
                    } else if (currentNavigationStep == 0) { //At First Step and not at last
                        Utility.Log("getImageForDrawingPath pin start route size==1");
                        try {
                            animatedFloorPlanView.setImageBitmapReset(wayBitmap, 0, true);
                            zoomTo(alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getX(), alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getY(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            animatedFloorPlanView.setImageBitmapReset(wayBitmap, 0, true);
                        }
                    } else if (currentNavigationStep == alRouteDesc.size() - 1) { //At Last Step and not at first
                        Utility.Log("getImageForDrawingPath pin end route size==1");
                        try {
                            animatedFloorPlanView.setImageBitmapReset(wayBitmap, 0, true);
                            zoomTo(alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getX(), alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getY(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            animatedFloorPlanView.setImageBitmapReset(wayBitmap, 0, true);
                        }
                    } else { //Other step
                        Utility.Log("getImageForDrawingPath", "Others-->zoom");
                        animatedFloorPlanView.setImageBitmapReset(wayBitmap, 0, true);
                        zoomTo(alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getX(), alMallNavigationPaths.get(currentNavigationStep).alNodes.get(0).getY(), true);
                    }
                    // The path and labels are read when the runnable runs 400 ms later, so if
                    // another step is drawn in between, its values are the ones animated.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animatedFloorPlanView.setStartAnimation(true, wayPath, alDrawPaths, startObj, endObj);
                        }
                    }, 400);
                    animatedFloorPlanView.setVisibility(View.VISIBLE);
                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onError(int code) {
                    animatedFloorPlanView.setVisibility(View.VISIBLE);
                    if (pb != null) {
                        pb.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            animatedFloorPlanView.setVisibility(View.VISIBLE);
            if (pb != null) {
                pb.setVisibility(View.GONE);
            }
        }


    }


    /**
     * Draws the start and end markers on a copy of bitmap, centred on the first and last nodes. It
     * rebuilds wayPath and alDrawPaths in padded coordinates and sets startObj and endObj only for
     * the statuses that include them. The path itself is not stroked here; the animated view
     * receives it.
     */
    private Bitmap drawWayPath(Bitmap bitmap, ArrayList<QNode> nodePathCoordinates, PATH_STATUS status) {
        Bitmap out = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas;

        canvas = new Canvas(out);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        // Cleared first so a segment that holds neither end carries no labels.
        startObj = null;
        endObj = null;
        Bitmap startR = null;
        Bitmap endR = null;
        if (status.equals(PATH_STATUS.START)) {
            startR = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_start), 10, 10);
            endR = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_mid), 10, 10);

            startObj = new MallNavigationDataManager.MallNaviLocationObj(MallNavigationDataManager.getDisplayNameForEntityNode(entityNodeFrom), MallNavigationDataManager.getMallNavigationPinAddress(entityNodeFrom), nodePathCoordinates.get(0).getX(), nodePathCoordinates.get(0).getY());
        } else if (status.equals(PATH_STATUS.INTERMEDIATE)) {
            startR = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_mid), 10, 10);
            endR = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_mid), 10, 10);
        } else if (status.equals(PATH_STATUS.END)) {
            startR = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_mid), 10, 10);
            endR = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_end), 10, 10);

            endObj = new MallNavigationDataManager.MallNaviLocationObj(MallNavigationDataManager.getDisplayNameForEntityNode(entityNodeTo), MallNavigationDataManager.getMallNavigationPinAddress(entityNodeTo), nodePathCoordinates.get(nodePathCoordinates.size() - 1).getX(), nodePathCoordinates.get(nodePathCoordinates.size() - 1).getY());
        } else {
            startR = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_start), 10, 10);
            endR = BitmapUtils.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pt_end), 10, 10);

            startObj = new MallNavigationDataManager.MallNaviLocationObj(MallNavigationDataManager.getDisplayNameForEntityNode(entityNodeFrom), MallNavigationDataManager.getMallNavigationPinAddress(entityNodeFrom), nodePathCoordinates.get(0).getX(), nodePathCoordinates.get(0).getY());
            endObj = new MallNavigationDataManager.MallNaviLocationObj(MallNavigationDataManager.getDisplayNameForEntityNode(entityNodeTo), MallNavigationDataManager.getMallNavigationPinAddress(entityNodeTo), nodePathCoordinates.get(nodePathCoordinates.size() - 1).getX(), nodePathCoordinates.get(nodePathCoordinates.size() - 1).getY());
        }
        wayPath = new Path();
        alDrawPaths = new ArrayList<>();
        alDrawPaths.add(new Float[]{(float) (nodePathCoordinates.get(0).getX() + xTrans), (float) (nodePathCoordinates.get(0).getY() + yTrans)});
        wayPath.moveTo((float) (nodePathCoordinates.get(0).getX() + xTrans), (float) (nodePathCoordinates.get(0).getY() + yTrans));
        canvas.drawBitmap(startR, (float) (nodePathCoordinates.get(0).getX() + xTrans - startR.getWidth() / 2), (float) (nodePathCoordinates.get(0).getY() + yTrans - startR.getHeight() / 2), paint);
        for (int i = 1; i < nodePathCoordinates.size(); i++) {
            // The control point is the midpoint of the two nodes, so each quadratic piece lies on
            // the straight segment between them. For example, nodes (0,0) and (100,0) give
            // moveTo(140,140) and quadTo(190,140, 240,140).
            float controlX = (nodePathCoordinates.get(i - 1).getX() + nodePathCoordinates.get(i).getX()) / 2 + xTrans, controlY = (nodePathCoordinates.get(i - 1).getY() + nodePathCoordinates.get(i).getY()) / 2 + yTrans;
            wayPath.quadTo(controlX, controlY, (float) (nodePathCoordinates.get(i).getX() + xTrans), (float) (nodePathCoordinates.get(i).getY() + yTrans)); //Bezier Curve
            alDrawPaths.add(new Float[]{(float) (nodePathCoordinates.get(i).getX() + xTrans), (float) (nodePathCoordinates.get(i).getY() + yTrans)});
        }
        canvas.drawBitmap(endR, (float) (nodePathCoordinates.get(nodePathCoordinates.size() - 1).getX() + xTrans - endR.getWidth() / 2), (float) (nodePathCoordinates.get(nodePathCoordinates.size() - 1).getY() + yTrans - endR.getHeight() / 2), paint);

        return out;
    }

    /**
     * Takes unpadded node coordinates. It maps the view centre into bitmap coordinates with the
     * current matrix, zooms in to 2.5 over 200 ms when below it, then scrolls by the centre's
     * offset from the padded target. For example, centre (540,960) under an identity matrix and
     * node (300,400) give a move of (100,420). The offset is taken before the zoom starts.
     */
    private void zoomTo(double x, double y, boolean withAnimation) {
        Utility.Log("positions", "original xPos=" + x + "original yPos=" + y);

        animatedFloorPlanView.getScale();
        Matrix invertMatrix = new Matrix();

        animatedFloorPlanView.getImageMatrix().invert(invertMatrix);
        float[] xy = new float[]{animatedFloorPlanView.getWidth() / 2, animatedFloorPlanView.getHeight() / 2};
        invertMatrix.mapPoints(xy);
        float moveX = (float) (xy[0] - (x + xTrans)), moveY = (float) (xy[1] - (y + yTrans));

        if (animatedFloorPlanView.getScale() < zoom_scale) {
            animatedFloorPlanView.zoomTo(zoom_scale, 200);
        }

        // Scroll the target point to the centre of the view
        viewScrollBy(moveX, moveY, 200);
    }


    /**
     * Animates a scroll on mHandler. Each frame computes the eased total offset for the elapsed
     * time, capped at the duration, scrolls by the change since the last frame, and reposts until
     * the duration has passed. The per-frame changes therefore add up to Cubic.easeOut's value at
     * the full duration.
     */
    public void viewScrollBy(final float deltaScrollX, final float deltaScrollY, final float durationMsec) {
        final long startTime = System.currentTimeMillis();
        mHandler.post(new Runnable() {
            float old_x = 0;
            float old_y = 0;

            public void run() {
                if (animatedFloorPlanView == null) {
                    return;
                }
                long now = System.currentTimeMillis();
                float currentMS = Math.min(durationMsec, now - startTime);
                float x = (float) Cubic.easeOut(currentMS, 0, deltaScrollX, durationMsec);
                float y = (float) Cubic.easeOut(currentMS, 0, deltaScrollY, durationMsec);

                animatedFloorPlanView.scrollBy((x - old_x), (y - old_y));
                old_x = x;
                old_y = y;
                if (currentMS < durationMsec) {
                    mHandler.post(this);
                }
            }
        });
    }

    /**
     * Adds one button per route step, tagged with the step index and labelled with its floor name.
     * Each is inserted at index 0, so the last step is on top, and the first step starts selected.
     */
    private void setupPathFloorButtons(ArrayList<MallNavigationDataManager.RouteDescForFloor> alRouteDesc) {
        llPathFloorButtons.removeAllViews();

        for (int i = 0; i < alRouteDesc.size(); i++) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_floorplan_floorbutton, null);
            TextView tvFloorName = (TextView) row.findViewById(R.id.tv_floor_item);

            int pos = convertFloorplanIDToPos(alRouteDesc.get(i).floorplanID);
            if (i == 0) {
                row.setSelected(true);
            } else {
                row.setSelected(false);
            }
            tvFloorName.setText(floorNames[pos]);
            row.setTag(i);
            row.setOnClickListener(mNavigationFloorButtonClickListener);
            llPathFloorButtons.addView(row, 0);
        }

        llPathFloorButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Selects only the tapped step button and draws that step; tapping the step already shown
     * draws nothing new.
     */
    View.OnClickListener mNavigationFloorButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            int targetPos = (Integer) v.getTag();
            int childCount = llPathFloorButtons.getChildCount();
            for (int i = 0; i < childCount; i++) {
                llPathFloorButtons.getChildAt(i).setSelected(false);
            }

            v.setSelected(true);
            getImageForDrawingPath(targetPos);

        }
    };

    /**
     * Returns the mapFloorPlans key, a floor name, whose plan has this id, or null when none does.
     */
    public String getFloorPlanNameFromID(String id) {
        String name = null;

        Iterator itr = MallNavigationDataManager.mapFloorPlans.keySet().iterator();
        while (itr.hasNext()) {
            String key = (String) itr.next();
            if (id.equals(MallNavigationDataManager.mapFloorPlans.get(key).getId())) {
                return key;
            }
        }
        return name;
    }

    /**
     * Maps a floor plan id to its name and then to its position; an unknown id or name gives 0, so
     * the first floor is used.
     */
    public int convertFloorplanIDToPos(String floorplanID) {

        Iterator itr = MallNavigationDataManager.mapFloorPlans.keySet().iterator();
        while (itr.hasNext()) {
            String key = (String) itr.next();
            if (floorplanID.equals(MallNavigationDataManager.mapFloorPlans.get(key).getId())) {
                return convertFloorplanNameToPos(key);
            }
        }
        return 0;
    }

    public int convertFloorplanNameToPos(String targetName) {
        for (int i = 0; i < floorNames.length; i++) {
            if (targetName.equalsIgnoreCase(floorNames[i])) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Handles the search result for request code 20001. The start uuid is the shop number extra,
     * or the facility uuid when that extra is absent. With a destination uuid, a route is computed
     * on a worker thread; otherwise the chosen uuid is pinned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 20001: {
                if (resultCode == Activity.RESULT_OK) {
                    String uuid = null;
                    if (data.getStringExtra("intent_shop_no") != null) {
                        uuid = data.getStringExtra("intent_shop_no");
                    } else {
                        uuid = data.getStringExtra("intent_facility_uuid");
                    }

                    Utility.Error("Navigation", "onActivityResult UUID=" + uuid);
                    final String fromUUID = uuid;
                    final String toUUID = data.getStringExtra("intent_navigation_to_uuid");

                    if (toUUID != null) {

                        if (pb != null) {
                            pb.setVisibility(View.VISIBLE);
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                startPathFindingWithUUID(fromUUID, toUUID);
                            }
                        }).start();
                        return;
                    }
                    if (uuid != null) {

                        if (pb != null) {
                            pb.setVisibility(View.VISIBLE);
                        }
                        showPinWithUUID(uuid);
                    }
                }
                break;
            }
        }
    }
}
