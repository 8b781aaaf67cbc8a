/*
 * Lists the shops of one sub-category, fetched from the server with a floor filter and an A–Z or
 * Z–A order picked from dialogs, plus a coupon-only toggle applied in the adapter. It runs in two
 * modes: browsing, where tapping a shop opens its detail screen, and picking (point registration
 * or way-finding), where the tapped shop, or one picked in the search screen, is returned to the
 * caller and the activity finishes. A ScrollDetectorView takes the gestures, scrolls the
 * RecyclerView itself and slides the header up or down, and the list's top padding follows the
 * header's offset. Floors are requested from onCreate, and a request is skipped while floors are
 * already held.
 */
package com.renridor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renridor.Configure;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.adapters.recyclerview.ShopListItemRecyclerViewAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.Shop;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.utils.Utility;
import com.renridor.views.RecyclerViewCompounded;
import com.renridor.views.ScrollDetectorView;
import com.renridor.views.TopSearchLayout;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShopListActivity extends BaseToolbarDrawerActivity implements View.OnClickListener {

    @BindView(R.id.shop_list_header_container)
    View headerContainer;

    @BindView(R.id.top_search_view)
    TopSearchLayout mTopSearchLayout;

    @BindView(R.id.shop_list_header)
    TextView shopListHeader;

    @BindView(R.id.recycler_view_compounded)
    RecyclerViewCompounded mRecyclerView;
    /**
     * Created by setupContent on the first shop result; null before that and after onDestroy, so
     * callers check it before use.
     */
    ShopListItemRecyclerViewAdapter mAdapter;

    @BindView(R.id.scroll_detector)
    ScrollDetectorView scrollDetectorView;

    /**
     * The pending floor request; starting a new one cancels it first.
     */
    ConnectionManager.GeneralAsyncTask mGetShopFloorTask;

    /**
     * Sort order sent with the shop query: false for ascending, true for descending, set by the
     * order dialog.
     */
    boolean isDesc;
    /**
     * Floor sent with the shop query: null until a floor is picked, "0" once the all-floors entry
     * is picked, otherwise a floorId from alFloors.
     */
    String strFloorID;
    /**
     * Sub-category from the launching intent; without it no shop query is made and the search bar
     * is shown instead.
     */
    ApiResultClass.ShoppingSubCategoryItem mShoppingSubCategoryItem;

    protected boolean isTableReservation;
    /**
     * Either of these two flags puts the screen in picking mode, where a tapped shop is returned
     * as the activity result.
     */
    protected boolean isFromPointRegistration = false;
    protected boolean isForNavigationShopSearch = false;

    /**
     * Height in pixels of the header text, measured after its first layout and added to the list's
     * top padding.
     */
    private int headerTextHeight;

    /**
     * Current vertical offset of the header in pixels, kept between minus the search layout's
     * height and 0.
     */
    private int headerTranslation;

    /**
     * Floors from the floor request; index i is shown at floor dialog position i + 1.
     */
    ArrayList<ApiResultClass.ShopFloorItem> alFloors;
    /**
     * Labels for the floor dialog, built once: the all-floors entry first, then each floor name in
     * order.
     */
    ArrayList<String> alFloorNames;
    ArrayList<String> alOrderName;
    /**
     * The single floor or order dialog on screen; opening either one cancels the previous one.
     */
    AlertDialog mAlertDialog;

    View.OnClickListener shopOrderClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showOrderList();
        }
    };

    View.OnClickListener shopFloorFilterClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFloorList();
        }
    };

    @Override
    public void onClick(View view) {
        // Views without a tag are ignored; a tag is taken to be a Shop.
        if (view.getTag() == null) {
            return;
        }

        // Picking mode: return the shop's id, number and name in the current language to the
        // caller and close.
        if (isFromPointRegistration || isForNavigationShopSearch) {

            Intent intent = new Intent();
            intent.putExtra("shop_id", String.valueOf(((Shop) view.getTag()).getShopId()));
            intent.putExtra("intent_shop_no", ((Shop) view.getTag()).getShopNo());
            intent.putExtra("shop_name", ((Shop) view.getTag()).getName(Constants.currentLanguage));

            setResult(Activity.RESULT_OK, intent);
            finish();

        } else {
            // Browsing mode: open the detail screen with the shop id as a string and the shop's
            // isDining flag.
            Intent intent = new Intent(this, ShopDetailActivity.class);
            Bundle bundle = new Bundle();
            Shop shopItem = (Shop) view.getTag();

            bundle.putString("shopID", String.valueOf(shopItem.getShopId()));
            bundle.putBoolean("isDining", shopItem.isDining());

            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_shoplist, getString(R.string.drawer_shoppingAndDining), false, true);
        setHasBackButton(true);

        // Initial query is ascending with no floor, matching the default tab labels set next.
        isDesc = false;
        strFloorID = null;
        mTopSearchLayout.setFilterTabText(getString(R.string.shop_all_floor), shopFloorFilterClickedListener);
        mTopSearchLayout.setOrderTabText(getString(R.string.shop_order_az), shopOrderClickedListener);
        // The coupon tick only filters the items the adapter already holds; before the first
        // result there is no adapter, and setupContent reads the checkbox when it creates one.
        mTopSearchLayout.setCouponFilterListener(new TopSearchLayout.CouponFilterListener() {
            @Override
            public void onCouponFilterCheck(boolean checked) {
                if (mAdapter == null) return;
                mAdapter.setShowHasCouponOnly(checked);
            }
        });

        // All three flags stay false when the intent carries no extras.
        if (getIntent().getExtras() != null) {
            mShoppingSubCategoryItem = (ApiResultClass.ShoppingSubCategoryItem) getIntent().getExtras().getSerializable("ShoppingSubCategoryItem");
            if (mShoppingSubCategoryItem != null) {
                shopListHeader.setText(mShoppingSubCategoryItem.name);
            }

            isTableReservation = getIntent().getBooleanExtra("isTableReservation", false);
            isFromPointRegistration = getIntent().getBooleanExtra("requesting_shop_category", false);
            isForNavigationShopSearch = getIntent().getBooleanExtra("intent_navigation_shop_search", false);
        }

        // In picking mode the search button opens ShopSearchActivity in the same mode, with its
        // own request code so onActivityResult can pass the pick back.
        if (isFromPointRegistration || isForNavigationShopSearch) {
            mTopSearchLayout.setOnSearchButtonClickListener(new TopSearchLayout.SearchButtonListener() {
                @Override
                public void onSearchClicked() {
                    Intent intent = new Intent(ShopListActivity.this, ShopSearchActivity.class);
                    if (isFromPointRegistration) {
                        intent.putExtra("requesting_shop_category", true);
                        startActivityForResult(intent, 10000);
                    } else if (isForNavigationShopSearch) {
                        intent.putExtra("intent_navigation_shop_search", true);
                        startActivityForResult(intent, 20001);
                    } else {

                        intent.putExtra("intent_navigation_shop_search", true);
                        startActivityForResult(intent, 20001);
                    }
                }
            });
        }

        if (isForNavigationShopSearch) {
            setTitleName(getString(R.string.toolbar_wayFinding));
        }

        // Without a sub-category nothing is fetched; the search layout is shown so the user can
        // search instead.
        if (mShoppingSubCategoryItem == null) {
            mTopSearchLayout.showSearchLayout();
        } else {
            getShopList();
        }

        // Set up in both cases, so gestures and padding work once a list appears.
        setupStickyHeader();

        if (isForNavigationShopSearch) {
            mTopSearchLayout.hideSearchButton();
            setTitleName(getString(R.string.toolbar_wayFinding));
        }

        // Floors load separately from the shop list; the floor dialog does nothing until they
        // arrive.
        getShopFloorList();
    }

    /**
     * Drops the adapter reference. The list stays, as a late network answer still fills it.
     */
    @Override
    public void onDestroy() {

        mAdapter = null;
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A shop picked in the search screen becomes this activity's result too, so it passes
        // straight through to whoever started this list; cancels and other codes leave the list
        // open.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            super.setResult(resultCode, data);
            finish();
        } else if (requestCode == 20001 && resultCode == Activity.RESULT_OK) {
            super.setResult(resultCode, data);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupStickyHeader() {
        // The header's height is only known after layout, so it is read in a posted runnable and
        // the padding is updated then.
        shopListHeader.post(new Runnable() {
            @Override
            public void run() {
                headerTextHeight = shopListHeader.getHeight();
                updateRecyclerViewTopPadding();
            }
        });

        // The detector view takes the gestures and drives the RecyclerView by hand so the header
        // can move in step with the scroll.
        scrollDetectorView.setScrollDetector(new ScrollDetectorView.ScrollDetector() {

            @Override
            public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Any running fling is stopped before scrolling by the drag distance; the header
                // moves by the opposite amount, so scrolling further down the list slides the
                // header up.
                mRecyclerView.getRecyclerView().stopScroll();
                mRecyclerView.getRecyclerView().scrollBy(0, (int) distanceY);
                toggleHeaderTranslation(-(int) distanceY);
            }

            @Override
            public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Both velocities are negated before being passed to the list's fling.
                mRecyclerView.getRecyclerView().fling(-(int) velocityX, -(int) velocityY);
            }

            @Override
            public void onSingleTap(MotionEvent e) {
                // Taps are replayed as a synthetic down and up, 50 ms apart at the same point, so
                // the list's item views still get their clicks; both events are recycled after
                // dispatch because MotionEvent.obtain takes them from a pool.
                long downTime = SystemClock.uptimeMillis();
                long upTime = downTime + 50;
                MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, e.getX(), e.getY(), 0 /*default metastate*/);
                mRecyclerView.dispatchTouchEvent(down);

                MotionEvent up = MotionEvent.obtain(upTime, upTime, MotionEvent.ACTION_UP, e.getX(), e.getY(), 0 /*default metastate*/);
                mRecyclerView.dispatchTouchEvent(up);

                down.recycle();
                up.recycle();
            }
        });
    }

    /**
     * Moves the header by distanceY pixels, clamped so headerTranslation stays in the range from
     * minus the search layout height to 0. Example with a 100 px search layout: at -80, a move of
     * -40 would reach -120, so it is cut to -20 and ends at -100; at -30, a move of +50 is cut to
     * +30 and ends at 0.
     */
    private void toggleHeaderTranslation(int distanceY) {
        //handling overshoot
        if (distanceY > 0 && headerTranslation + distanceY > 0) {
            distanceY = -headerTranslation;
        }

        if (distanceY < 0 && -(headerTranslation + distanceY) > mTopSearchLayout.getHeight()) {
            distanceY = -(mTopSearchLayout.getHeight() + headerTranslation);
        }

        // Already fully shown or fully hidden: a further move in that direction changes nothing
        // and skips the padding update.
        if (headerTranslation >= 0 && distanceY > 0) {
            return;

        }

        if (-headerTranslation >= mTopSearchLayout.getHeight() && distanceY < 0) {
            return;
        }

        headerTranslation += distanceY;
        headerContainer.setTranslationY(headerTranslation);

        // The padding shrinks as the header hides, so the first item follows the header's lower
        // edge.
        updateRecyclerViewTopPadding();
    }

    /**
     * Shows the whole header again; setupContent calls it whenever a new list arrives.
     */
    private void resetHeaderTranslation() {
        headerTranslation = 0;
        headerContainer.setTranslationY(headerTranslation);
        updateRecyclerViewTopPadding();
    }

    /**
     * Top padding is 96 dp less the hidden part of the header, plus the header text height.
     * Example: if 96 dp comes to 288 px, with the header moved to -100 and 60 px of text, padding
     * is 288 - 100 + 60 = 248.
     */
    private void updateRecyclerViewTopPadding() {
        int offset = LayoutUtils.pixelFromDp(getResources(), 96) - Math.abs(headerTranslation);
        mRecyclerView.setPadding(0, offset + headerTextHeight, 0, 0);
    }

    /**
     * Requests the shops of the current sub-category with the current floor and order; every floor
     * or order change calls it again, and the answer replaces the list through setupContent.
     */
    void getShopList() {
        if (mShoppingSubCategoryItem == null) {
            return;
        }

        String order = "asc";
        if (isDesc) {
            order = "desc";
        }

        // The loading state stays on until setupContent or the error branch clears it.
        mRecyclerView.isLoading(true);

        ConnectionManager.getShopList(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this),
                mShoppingSubCategoryItem.subCatID, strFloorID,
                order, isTableReservation)
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String s) {
                        // Any exception from the base handler, the parse or setupContent goes to
                        // onError and leaves the list in its empty state instead of loading
                        // forever.
                        try {
                            super.onNext(s);

                            ArrayList<Shop> shopItems = ResponseParser.parseArrayInDataObject(s, Shop[].class, "shopList");

                            setupContent(shopItems);
                        } catch (Exception e) {
                            onError(e);
                            mRecyclerView.isLoading(false);
                            mRecyclerView.isEmpty(true);
                        }
                    }
                });
    }

    /**
     * Loads the floors for the floor dialog; does nothing while floors are already held.
     */
    void getShopFloorList() {
        if (alFloors != null && alFloors.size() > 0) {
            return;
        }

        // Cancels an earlier request still running, so only the newest task can set alFloors.
        if (mGetShopFloorTask != null) {
            mGetShopFloorTask.cancel(true);
        }

        // The TypeToken carries the generic result type to the task for parsing its response.
        Type type = new TypeToken<ApiResultClass.GetShopFloorResult>() {
        }.getType();

        this.mGetShopFloorTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetShopFloorResult>(Configure.getShopFloorURL(), new ApiResultClass.GetShopFloorParams(this), type
        ) {

            @Override
            public void onPostExecute(ApiResultClass.GetShopFloorResult resultObj) {
                super.onPostExecute(resultObj);
                // A null result is dropped silently; on OK status the floors are stored, otherwise
                // a non-empty error message is shown in an alert.
                if (resultObj == null) return;
                if (resultObj != null && resultObj.isStatusOK()) {
                    alFloors = resultObj.shopFLoorListObj.alFloors;
                } else if (resultObj.errorMsg != null && resultObj.errorMsg.length() > 0) {
                    Utility.showAlert(ShopListActivity.this, null, resultObj.errorMsg, getString(R.string.ok), null, null, null, true);
                }
            }
        };

        mGetShopFloorTask.exec();
    }

    void showFloorList() {

        // floor list not loaded yet
        if (alFloors == null) {
            return;
        }

        // Labels are built once from alFloors; position 0 is the all-floors entry, so position p
        // maps to alFloors.get(p - 1).
        if (alFloorNames == null || alFloorNames.size() == 0) {
            alFloorNames = new ArrayList<String>();
            alFloorNames.add(getString(R.string.shop_all_floor));
            for (ApiResultClass.ShopFloorItem floorItem : alFloors) {
                alFloorNames.add(floorItem.name);
            }
        }

        if (mAlertDialog != null) {
            mAlertDialog.cancel();
        }

        ListView floorList = new ListView(this);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, alFloorNames);
        floorList.setAdapter(arrayAdapter);

        floorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                if (mAlertDialog != null) {
                    mAlertDialog.cancel();
                }

                if (mTopSearchLayout != null) {
                    mTopSearchLayout.setFilterTabText(alFloorNames.get(position), shopFloorFilterClickedListener);
                }

                // Example: picking position 2 sends the floorId of alFloors.get(1); position 0
                // sends "0" rather than returning to the initial null.
                if (position == 0) {
                    strFloorID = "0";
                } else {
                    strFloorID = alFloors.get(position - 1).floorId;
                }

                // The new floor takes effect through a fresh server query, not by filtering the
                // items on screen.
                getShopList();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(floorList);
        builder.setCancelable(true);
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Offers A–Z and Z–A in one dialog; position 0 selects ascending, position 1 descending, and
     * either choice triggers a fresh query.
     */
    void showOrderList() {

        if (alOrderName == null || alOrderName.size() == 0) {
            alOrderName = new ArrayList<String>();
            alOrderName.add(getString(R.string.shop_order_az));
            alOrderName.add(getString(R.string.shop_order_za));
        }

        if (mAlertDialog != null) {
            mAlertDialog.cancel();
        }

        ListView orderList = new ListView(this);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, alOrderName);
        orderList.setAdapter(arrayAdapter);

        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                if (mAlertDialog != null) {
                    mAlertDialog.cancel();
                }

                if (mTopSearchLayout != null) {
                    mTopSearchLayout.setOrderTabText(alOrderName.get(position), shopOrderClickedListener);
                }
                isDesc = (position == 0) ? false : true;
                getShopList();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(orderList);
        builder.setCancelable(true);
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Takes a parsed shop list. A null list starts another request instead of updating the screen;
     * otherwise loading ends, the header is shown in full and the list returns to its top before
     * the items are set.
     */
    void setupContent(ArrayList<Shop> shopItems) {

        if (shopItems == null) {
            getShopList();
            return;
        }
        mRecyclerView.isLoading(false);
        resetHeaderTranslation();
        mRecyclerView.getRecyclerView().scrollToPosition(0);

        // The adapter is created on the first result only, with the coupon filter as ticked so far;
        // later results replace its items.
        if (mAdapter == null) {
            mAdapter = new ShopListItemRecyclerViewAdapter(this, shopItems, 0, this);
            mRecyclerView.setupLinearVertically(this, mAdapter);
            mAdapter.setItemList(shopItems);
            mAdapter.setShowHasCouponOnly(((CompoundButton) findViewById(R.id.checkbox_shoplist_coupon_filter)).isChecked());

        } else {
            mAdapter.setItemList(shopItems);
        }
    }

}
