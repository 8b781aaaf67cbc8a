/*
 * Searches shops by keyword and shows the matches with the same item adapter as the shop list. A
 * search runs on every text change, on the search icon and on the keyboard's Enter, but only when
 * the keyword is non-empty and differs from the last text the watcher saw. Tapping a result works
 * as in the shop list: in picking mode (point registration or way-finding) the shop is returned as
 * the activity result and the screen closes, otherwise its detail screen opens.
 */
package com.renridor.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renridor.Constants;
import com.renridor.R;
import com.renridor.adapters.recyclerview.ShopListItemRecyclerViewAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.Shop;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.OSUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;

public class ShopSearchActivity extends BaseToolbarDrawerActivity implements View.OnClickListener {

    @BindView(R.id.recycler_view_compounded)
    RecyclerViewCompounded mRecyclerView;
    ShopListItemRecyclerViewAdapter mAdapter;

    @BindView(R.id.et_top_bar_search)
    EditText etSearch;

    @BindView(R.id.iv_top_bar_search)
    ImageView ivSearch;

    @BindView(R.id.iv_search_cancel)
    ImageView ivSearchCancel;

    /**
     * Set from the intent in onCreate; either one makes a tapped shop the activity result.
     */
    private boolean isFromPointRegistration = false;
    private boolean isForNavigationShopSearch = false;

    @OnClick(R.id.iv_search_cancel)
    void clearSearchInput() {
        // Clearing the text fires afterTextChanged, but doSearch ignores the empty keyword, so no
        // request is sent and the last results stay on screen.
        etSearch.setText("");
    }

    @Override
    public void onClick(View view) {

        // Views without a tag are ignored; a tag is taken to be a Shop.
        if (view.getTag() == null) {
            return;
        }

        // Same extras as ShopListActivity returns, so it can forward this result to its own caller
        // unchanged.
        if (isFromPointRegistration || isForNavigationShopSearch) {

            Intent intent = new Intent();
            intent.putExtra("shop_id", String.valueOf(((Shop) view.getTag()).getShopId()));
            intent.putExtra("intent_shop_no", ((Shop) view.getTag()).getShopNo());
            intent.putExtra("shop_name", ((Shop) view.getTag()).getName(Constants.currentLanguage));

            setResult(Activity.RESULT_OK, intent);
            finish();

        } else {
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
        declareActivityContent(R.layout.activity_shop_search, getString(R.string.drawer_shoppingAndDining), false, true);
        setHasBackButton(true);

        // Starts outside the loading state, since no search has run yet.
        mRecyclerView.isLoading(false);
        // The icon and Enter both search the trimmed text; Enter also hides the keyboard and
        // consumes only the key-down, while other editor actions pass on.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(etSearch.getText().toString().trim());
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                if (keyEvent != null) {

                    if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        doSearch(etSearch.getText().toString().trim());
                        OSUtils.hideKeyboard(ShopSearchActivity.this);
                        return true;
                    }
                }

                return false;
            }
        });


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // doSearch runs before searchKeyword is updated, so it compares against the
                // previous text and skips a repeat; the stored value is untrimmed, so pressing
                // Enter on text ending in a space searches again with the trimmed keyword.
                doSearch(editable.toString());
                searchKeyword = editable.toString();
            }
        });

        isFromPointRegistration = getIntent().getBooleanExtra("requesting_shop_category", false);
        isForNavigationShopSearch = getIntent().getBooleanExtra("intent_navigation_shop_search", false);

        if (isForNavigationShopSearch) {
            setTitleName(getString(R.string.toolbar_wayFinding));
        }
    }

    /**
     * Last text seen by the text watcher, used by doSearch to skip a repeated request.
     */
    private String searchKeyword;

    /**
     * Null or empty keywords are ignored; the request carries the current language and device
     * UUID, and its answer replaces the results.
     */
    void doSearch(String keyword) {

        if (keyword == null || keyword.length() == 0) {
            return;
        }

        if (searchKeyword == null || !keyword.equals(searchKeyword)) {

            mRecyclerView.isLoading(true);

            ConnectionManager.searchShop(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this), keyword)
                    .subscribe(new CEHLObserver(this) {
                        @Override
                        public void onNext(String s) {
                            // Failures in the base handler, parsing or display go to onError, end
                            // loading and show the empty state.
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
    }


    /**
     * Builds and installs a new adapter for each answer, so earlier results are dropped rather
     * than merged.
     */
    void setupContent(ArrayList<Shop> shopItems) {
        mRecyclerView.isLoading(false);
        mRecyclerView.setupLinearVertically(this, new ShopListItemRecyclerViewAdapter(this, shopItems, 0, this));

    }

    @Override
    public void onDestroy() {

        mAdapter = null;
        super.onDestroy();

    }
}
