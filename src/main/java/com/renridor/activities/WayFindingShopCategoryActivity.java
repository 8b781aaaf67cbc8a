/*
 * Shows a pager of shop categories next to a search field; once the field is focused, the pager is
 * swapped for a result list filled by a network search task. Each text change reruns the search
 * through doSearchAction, which cancels the task in flight. Results go to a list adapter that is
 * built once and refilled after that. The activity ends when a result with a facility UUID tag is
 * tapped, or when request 20001 returns RESULT_OK; either way the destination UUID from the launch
 * extras is added when one exists. Back and the toolbar back button first leave search mode, and
 * only then close the activity.
 */
package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.adapters.NavigationSearchShopCatVPAdapter;
import com.renridor.adapters.recyclerview.ServiceFacilityListAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.utils.OSUtils;
import com.renridor.viewpager.CEHLCommonViewPager;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;

public class WayFindingShopCategoryActivity extends BaseToolbarDrawerActivity {

    @BindView(R.id.shopping_activity_pager)
    CEHLCommonViewPager viewPagerCompound;

    @BindView(R.id.rl_top_bar_search)
    RelativeLayout rlTopSearchButton;

    @BindView(R.id.iv_search_cancel)
    ImageView ivSearchCancel;

    @BindView(R.id.iv_top_bar_search)
    ImageView ivSearch;

    @BindView(R.id.iv_dummy)
    ImageView ivDummy;

    @BindView(R.id.et_wayfinding_search)
    EditText etSearchInput;

    /**
     * Search currently running, kept so the next keystroke or a blank input can cancel it.
     */
    ConnectionManager.NavigationSearchTask mNavigationSearchTask;
    /**
     * Destination taken from the launch extras; both stay null when no extras exist, and a null
     * UUID hides the destination bar.
     */
    String strToUUID, strToShopName;

    @BindView(R.id.ll_top_navigation_to)
    LinearLayout llNavigationTo;

    @BindView(R.id.tv_top_navigation_to_shopname)
    TextView tvToShopName;

    @BindView(R.id.tv_top_navigation_from_label)
    TextView tvFromLabel;

    @BindView(R.id.way_finding_search_recyclerview)
    RecyclerViewCompounded searchRecyclerView;

    ServiceFacilityListAdapter facilityAdapter;

    String currentKeyword;

    /**
     * Last list delivered by the search task, replaced as a whole on every completion.
     */
    ArrayList<Object> alSearchResult;

    /**
     * Views without a tag are ignored; otherwise the tag is cast to String, so list items must
     * carry the facility UUID as their tag. The destination UUID is added only when it is
     * non-empty.
     */
    View.OnClickListener facilityClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) return;

            Intent intent = new Intent();
            intent.putExtra("intent_facility_uuid", (String) v.getTag());
            if (strToUUID != null && strToUUID.length() > 0){
                intent.putExtra("intent_navigation_to_uuid", strToUUID);
            }
            WayFindingShopCategoryActivity.this.setResult(RESULT_OK, intent);
            WayFindingShopCategoryActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        declareActivityContent(R.layout.activity_navigation_search_shop_cat, getString(R.string.toolbar_wayFinding), false, true);

        NavigationSearchShopCatVPAdapter navigationSearchShopCatVPAdapter = new NavigationSearchShopCatVPAdapter(this, getSupportFragmentManager());
        viewPagerCompound.setup(navigationSearchShopCatVPAdapter, true, true);

        // Parks focus on a dummy view so the search field starts unfocused, because the field
        // gaining focus is what switches the screen into search mode.
        ivDummy.requestFocus();
        initSearchLayout();

        // Extras are read after initSearchLayout but before setupTopNavigationTopBar, which
        // depends on strToUUID.
        if (getIntent().getExtras() != null) {
            strToUUID = getIntent().getExtras().getString("intent_navigation_to_uuid", null);
            strToShopName = getIntent().getExtras().getString("intent_navigation_to_shop_name", null);
        }

        setupTopNavigationTopBar();
        searchRecyclerView.isLoading(false);
    }

    /**
     * While the result list is showing, back only leaves search mode: it clears the text and
     * results and restores the search icon. The activity closes only from the pager view.
     */
    @Override
    public void onBackPressed() {
        if (searchRecyclerView.getVisibility() == View.VISIBLE){
            searchRecyclerView.setVisibility(View.GONE);
            viewPagerCompound.setVisibility(View.VISIBLE);
            clearSearchResult();
            toggleSearchButton(false);
            ivDummy.requestFocus();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void clickedBackButton() {
        if (searchRecyclerView.getVisibility() == View.VISIBLE){
            searchRecyclerView.setVisibility(View.GONE);
            viewPagerCompound.setVisibility(View.VISIBLE);
            clearSearchResult();
            toggleSearchButton(false);
            ivDummy.requestFocus();
        }else {
            super.clickedBackButton();
        }
    }

    /**
     * The destination row and the from label are shown only when a destination UUID was supplied;
     * an empty string still counts as supplied here.
     */
    void setupTopNavigationTopBar(){
        if (strToUUID == null){
            llNavigationTo.setVisibility(View.GONE);
            tvFromLabel.setVisibility(View.GONE);
        }else {
            llNavigationTo.setVisibility(View.VISIBLE);
            tvFromLabel.setVisibility(View.VISIBLE);
            tvToShopName.setText(strToShopName);
        }
    }

    void initSearchLayout(){

        // Losing focus does nothing; only the cancel button, the return button and back leave
        // search mode.
        etSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    viewPagerCompound.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                    toggleSearchButton(true);
                }
            }
        });

        // 設置按下keyboard上search鍵的反應：隱藏 keyboard
        etSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for an Enter key-down that carries a KeyEvent. IME actions
                // delivered with a null event fall through with false, so the default handling
                // applies.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    OSUtils.hideKeyboard(WayFindingShopCategoryActivity.this);
                    return true;
                }
                return false;
            }
        });

        etSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reruns the search, including setText calls made by this class.
                // Clearing the text therefore cancels any running task through the blank-input
                // branch.
                currentKeyword = editable.toString().trim();
                doSearchAction();
            }
        });

        ivSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text first runs afterTextChanged, which cancels a pending search
                // before the list is hidden.
                etSearchInput.setText("");
                etSearchInput.clearFocus();
                ivDummy.requestFocus();
                searchRecyclerView.setVisibility(View.GONE);
                viewPagerCompound.setVisibility(View.VISIBLE);
                toggleSearchButton(false);
                clearSearchResult();
            }
        });

        toggleSearchButton(false);
    }

    /**
     * Blank input cancels any running task and returns, leaving the current list untouched.
     * Otherwise the previous task is cancelled before a new one starts, so one search task is kept
     * per keyword change.
     */
    void doSearchAction(){
        if (etSearchInput.getText().toString().trim().length() == 0){
            if (mNavigationSearchTask != null && mNavigationSearchTask.cancel(true)){
                searchRecyclerView.isLoading(false);
            }
            return;
        }

        if (mNavigationSearchTask != null){
            mNavigationSearchTask.cancel(true);
        }

        searchRecyclerView.isLoading(true);

        final String keyword = etSearchInput.getText().toString().trim();

        // The keyword is captured as final, so each task searches the text present when it was
        // created.
        mNavigationSearchTask = new ConnectionManager.NavigationSearchTask(Configure.getShopSearchURL(),  new ApiResultClass.ShopSearchParams(this, keyword), keyword) {
            @Override
            public void onPostExecute(final ArrayList<Object> alSearchResult) {
                super.onPostExecute(alSearchResult);

                searchRecyclerView.isLoading(false);

                WayFindingShopCategoryActivity.this.alSearchResult = alSearchResult;

                // Null and empty results both show the empty state and clear an existing adapter,
                // so stale rows disappear.
                if (WayFindingShopCategoryActivity.this.alSearchResult == null || WayFindingShopCategoryActivity.this.alSearchResult.size() == 0){
                    searchRecyclerView.isEmpty(true);

                    if (facilityAdapter != null){
                        facilityAdapter.clear();
                    }

                }else {
                    searchRecyclerView.isEmpty(false);

                    // The adapter is created on the first non-empty result and refilled with
                    // setData after that; the layout manager and adapter are reattached on every
                    // result.
                    if (facilityAdapter == null){
                        facilityAdapter = new ServiceFacilityListAdapter(getContext(), WayFindingShopCategoryActivity.this.alSearchResult, facilityClickedListener);
                    }else {
                        facilityAdapter.setData(WayFindingShopCategoryActivity.this.alSearchResult);
                    }

                    searchRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    searchRecyclerView.getRecyclerView().setAdapter(facilityAdapter);
                    facilityAdapter.notifyDataSetChanged();
                }
            }
        };

        mNavigationSearchTask.exec();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 20001 is forwarded, with the destination UUID added when
        // known, and then the activity closes; every other result is ignored.
        if (requestCode == 20001 && resultCode == RESULT_OK){
            if (strToUUID != null && strToUUID.length() > 0){
                data.putExtra("intent_navigation_to_uuid", strToUUID);
            }
            setResult(resultCode, data);
            finish();
        }

    }

    /**
     * Leaves search mode without clearing the typed text or the results, unlike the cancel button.
     */
    private View.OnClickListener returnFromSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchRecyclerView.setVisibility(View.GONE);
            viewPagerCompound.setVisibility(View.VISIBLE);
            toggleSearchButton(false);
        }
    };

    /**
     * Focusing the field triggers the focus listener, which switches to the result list before the
     * keyboard opens.
     */
    private View.OnClickListener startSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            etSearchInput.requestFocus();
            OSUtils.showKeyboard(getContext(), etSearchInput);
        }
    };

    /**
     * One top-bar image switches between a return icon and a search icon and swaps its click
     * listener to match, so the icon and its action always agree.
     */
    private void toggleSearchButton(boolean hasAlreadyStartedSearch){
        if (hasAlreadyStartedSearch){
            ivSearch.setImageResource(R.drawable.btn_return);
            ivSearch.setOnClickListener(returnFromSearchClickListener);
        }else {
            ivSearch.setImageResource(R.drawable.btn_search);
            ivSearch.setOnClickListener(startSearchClickListener);
        }
    }

    /**
     * Setting empty text runs afterTextChanged, which cancels any search in flight; the adapter is
     * cleared only if one was built.
     */
    private void clearSearchResult(){
        etSearchInput.setText("");
        if (facilityAdapter != null){
            facilityAdapter.clear();
        }
    }
}
