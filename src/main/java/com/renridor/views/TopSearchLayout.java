/*
 * A top bar that shows either a row of filter and order tabs or a search box, inflated from one
 * layout. The search icon opens ShopSearchActivity unless a SearchButtonListener is set. Pressing
 * the keyboard's Done action sends the trimmed field text to the StartSearchActionListener. The
 * clear icon's visibility follows whether the field holds text. A coupon-filter checkbox, shown
 * only when the hasCouponFilter XML attribute is true, reports its state to the
 * CouponFilterListener. Listener fields are read when each event fires, so they can be set at any
 * time after construction.
 */
package com.renridor.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renridor.R;
import com.renridor.activities.ShopSearchActivity;

public class TopSearchLayout extends FrameLayout {

    public EditText etSearch;
    LinearLayout llTab;
    LinearLayout llSearch;
    LinearLayout llTabFilter;
    LinearLayout llTabOrder;
    TextView tvTabFilter;
    TextView tvTabOrder;
    CEHLCheckBox filterCheckbox;
    ImageView ivSearchButton;
    ImageView ivSearchCancel;
    StartSearchActionListener searchActionListener;
    SearchButtonListener searchButtonListener;
    RelativeLayout rlCouponFilterContainer;
    CouponFilterListener couponFilterListener;
    /**
     * Only the two-argument constructor reads this from XML; the other constructors leave it
     * false. It must be set before init, which applies it once.
     */
    private boolean hasCouponFilter = false;

    public TopSearchLayout(Context context) {
        super(context);
        init();
    }

    public TopSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the styled attribute, and the finally block recycles the TypedArray even if
        // reading fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TopSearchLayout, 0, 0);
        try {
            hasCouponFilter = a.getBoolean(R.styleable.TopSearchLayout_hasCouponFilter, false);
        } finally {
            a.recycle();
        }
        init();
    }

    public TopSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        // Inflating with a null root drops the XML root's layout params. addView at the end of
        // init then gives the root FrameLayout's default params.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_top_search_layout, null);
        llTab = (LinearLayout) v.findViewById(R.id.ll_top_search_tabs);
        llSearch = (LinearLayout) v.findViewById(R.id.ll_top_search_box);
        llTabFilter = (LinearLayout) v.findViewById(R.id.ll_top_bar_filter);
        llTabOrder = (LinearLayout) v.findViewById(R.id.ll_top_bar_filter_order);
        rlCouponFilterContainer = (RelativeLayout) v.findViewById(R.id.rl_coupon_filter_container);
        tvTabFilter = (TextView) v.findViewById(R.id.tv_top_bar_filter);
        tvTabOrder = (TextView) v.findViewById(R.id.tv_top_bar_filter_order);
        ivSearchButton = (ImageView) v.findViewById(R.id.iv_top_bar_search);
        ivSearchCancel = (ImageView) v.findViewById(R.id.iv_search_cancel);
        etSearch = (EditText) v.findViewById(R.id.et_top_bar_search);
        filterCheckbox = (CEHLCheckBox) v.findViewById(R.id.checkbox_shoplist_coupon_filter);

        // The container's visibility is fixed here; nothing later in this class changes it.
        rlCouponFilterContainer.setVisibility(hasCouponFilter ? View.VISIBLE : View.GONE);

        ivSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a custom listener, the icon starts ShopSearchActivity from this view's
                // context.
                if(searchButtonListener == null) {
                    Intent i = new Intent(getContext(), ShopSearchActivity.class);
                    getContext().startActivity(i);
                } else {
                    searchButtonListener.onSearchClicked();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift
                // as text is typed or cleared.
                if(s.length() > 0){
                    ivSearchCancel.setVisibility(View.VISIBLE);
                }else{
                    ivSearchCancel.setVisibility(View.INVISIBLE);
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed, even when no listener is set. Any other action
                // returns false so the default editor handling runs.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if(searchActionListener != null){
                        // The text is trimmed, so typing "  shoes " searches for "shoes".
                        searchActionListener.search(etSearch.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });

        filterCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (couponFilterListener != null) {
                    couponFilterListener.onCouponFilterCheck(isChecked);
                }
            }
        });

        addView(v);
    }

    /**
     * Sets the label and makes the whole filter tab container, not just the label, clickable.
     */
    public void setFilterTabText(String filterText, OnClickListener onClickListener){
        tvTabFilter.setText(filterText);
        llTabFilter.setOnClickListener(onClickListener);
    }

    public void setOrderTabText(String filterText, OnClickListener onClickListener){
        tvTabOrder.setText(filterText);
        llTabOrder.setOnClickListener(onClickListener);
    }

    public void setSearchInputClick(StartSearchActionListener searchActionListener){
        this.searchActionListener = searchActionListener;
    }

    public void setCouponFilterListener(CouponFilterListener listener) {
        couponFilterListener = listener;
    }

    public void hideSearchButton(){
        ivSearchButton.setVisibility(View.GONE);
    }

    /**
     * Swaps the tab row for the search box and focuses the field. The clear icon is hidden here
     * even if the field already holds text, until the next edit triggers afterTextChanged.
     */
    public void showSearchLayout(){
        llSearch.setVisibility(View.VISIBLE);
        llTab.setVisibility(View.GONE);
        etSearch.requestFocus();
        ivSearchCancel.setVisibility(View.INVISIBLE);
    }

    public interface StartSearchActionListener{
        void search(String query);
    }

    public interface SearchButtonListener {
        void onSearchClicked();
    }

    public void setOnSearchButtonClickListener(SearchButtonListener listener) {
        searchButtonListener = listener;
    }

    public interface CouponFilterListener {
        void onCouponFilterCheck(boolean isCheck);
    }
}
