/*
 * Shows a scrollable list of shop privileges under a header that slides away as the list scrolls,
 * with a category filter and a terms link. onCreateView binds the views and starts the category
 * list with a single All entry, then appends dining and shopping categories from the server.
 * Choosing a category stores its first sub-category ID and calls refreshData, which fetches
 * privileges for that ID and hands them to setupShopPrivilegeList. onResume also loads data and
 * resets the header, and the nested dialog fragment only shows the names and passes the tapped
 * index back.
 */
package com.renridor.fragments.club;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.SingleWebViewActivity;
import com.renridor.adapters.recyclerview.ShopPrivilegeAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseActivity;
import com.renridor.base.ViewPagerFragment;
import com.renridor.data.ShopCategory;
import com.renridor.data.ShopPrivilege;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;
import java.util.List;

public class ShopPrivilegesFragment extends ViewPagerFragment {
    Unbinder unbinder;
    @BindView(R.id.recycler_view_compounded)
    RecyclerViewCompounded recyclerViewCompounded;
    @BindView(R.id.rl_shop_category_filter_container)
    ConstraintLayout headerContainer;
    @BindView(R.id.ll_top_bar_filter)
    LinearLayout categoryFilter;
    @BindView(R.id.tv_shop_privilege_tnc)
    TextView tvTnc;
    @BindView(R.id.tv_shop_privilege_category)
    TextView categoryName;
    private ShopPrivilegeAdapter adapter;
    private List<ShopCategory> categoryList;
    /**
     * Sub-category ID sent with every privilege request; it starts at "0", so the first load,
     * before any choice, asks for "0".
     */
    private String selectingSubCatID="0";
    /**
     * Current vertical offset of the header in pixels, kept by toggleHeader between minus the
     * header height (fully hidden) and 0 (fully shown).
     */
    private int headerTranslation;
    public ShopPrivilegesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shop_privilege, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        recyclerViewCompounded.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The sign is flipped: scrolling the list down by 30 pixels gives -30, moving the
                // header up by the same amount.
                toggleHeader(-dy);
            }
        });
        categoryList = new ArrayList<>();
        // Index 0 is the All entry, and the fetched categories follow it in the same order as the
        // names the dialog shows.
        categoryList.add(ShopCategory.createAnAllCatWithZeroSubCatID(getContext()));
        categoryName.setText(categoryList.get(0).getName());
        categoryFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategorySelectionDialogFragment
                    .newInstance(shopCatListToShopNameList(categoryList), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is a position in the name list built from categoryList, so it
                            // maps straight back; the first sub-category of the chosen category
                            // supplies the ID.
                            selectingSubCatID = String
                                .valueOf(categoryList.get(which).getSubCatList().get(0).getSubCatID());
                            categoryName.setText(categoryList.get(which).getName());
                            refreshData();

                        }
                    })
                    .show(getChildFragmentManager(), "Select Category");
            }
        });
        tvTnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPage = new Intent(getContext(),
                    SingleWebViewActivity.class);
                intentPage.putExtra("url",
                    Configure.getTNCURL(false, true, "/merchantOffers"));
                startActivity(intentPage);
            }
        });
        // Categories are loaded once per view and only extend categoryList; the dialog reads that
        // list on each tap, so a tap before the reply arrives lists only All.
        ConnectionManager.getShopCategory(PreferenceUtils.getCurrentLanguage(getContext()), DeviceUtils.getUUID(getContext()), false).subscribe(new CEHLObserver((BaseActivity) getActivity()) {
            @Override
            public void onNext(String s) {
                // Drops the reply when the fragment is no longer attached.
                if (getContext() == null) return;
                try {
                    super.onNext(s);
                    // Dining categories come first and shopping ones are appended after them, each
                    // parsed from its own array in the response data.
                    List<ShopCategory> list = ResponseParser.parseArrayInDataObject(s,
                        ShopCategory[].class, "dining");
                    List<ShopCategory> shopping = ResponseParser.parseArrayInDataObject(s,
                        ShopCategory[].class, "shopping");
                    list.addAll(shopping);
                    categoryList.addAll(list);
                } catch (Exception e) {
                    // Parsing failures take the same error path as network failures, and
                    // categoryList keeps its earlier entries.
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });

        return rootView;
    }

    /**
     * The first call for a view creates and attaches the adapter. Later calls reuse it and update
     * the empty state by hand.
     */
    private void setupShopPrivilegeList(ArrayList<ShopPrivilege> shopPrivilegeList) {
        if (getContext() == null) return;
        if (adapter == null) {
            adapter = new ShopPrivilegeAdapter(getContext(), shopPrivilegeList, recyclerViewCompounded);
            recyclerViewCompounded.setupLinearVertically(getContext(), adapter);
        } else {
            adapter.setItemList(shopPrivilegeList);
            recyclerViewCompounded.isEmpty(shopPrivilegeList.isEmpty());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns at once while the inherited resumed flag is set; otherwise the list is reloaded
        // for the current sub-category and the header is fully shown before postResume.
        if(resumed) return;
        refreshData();
        resetHeader();
        postResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(paused) return;
        postPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The adapter belongs to the list just destroyed; a new view gets a new one.
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Moves the header by dy pixels, clamped between 0 and minus its height. With height 100 and
     * offset -30, dy -50 gives -80; dy -90 would pass -100, so it is cut to -70 and the offset
     * ends at -100.
     */
    private void toggleHeader(int dy) {
        // Scrolling back up: with offset -20 and dy 50 the header would pass 0, so dy becomes 20
        // and it lands exactly at 0.
        if (dy > 0 && headerTranslation + dy > 0)
            dy = -headerTranslation;
        if (dy < 0 && -(headerTranslation + dy) > headerContainer.getHeight()) {
            dy = -(headerContainer.getHeight() + headerTranslation);
        }
        // Once the header is fully shown or fully hidden, further movement the same way is
        // ignored.
        if (headerTranslation >= 0 && dy > 0) {
            return;
        }
        if (-headerTranslation >= headerContainer.getHeight() && dy < 0) {
            return;
        }
        headerTranslation += dy;
        headerContainer.setTranslationY(headerTranslation);
    }

    private void resetHeader(){
        headerTranslation = 0;
        headerContainer.setTranslationY(headerTranslation);
    }
    private List<String> shopCatListToShopNameList(List<ShopCategory> catList) {
        List<String> stringList = new ArrayList<>();
        // Names keep the list's order, so the dialog's tapped index is also the index in the
        // source list.
        for (ShopCategory cat : catList) {
            stringList.add(cat.getName());
        }
        return stringList;
    }

    private void refreshData() {
        // The loading state is cleared only when a reply reaches onNext while the view still
        // exists.
        recyclerViewCompounded.isLoading(true);
        ConnectionManager.getShopPrivilege(PreferenceUtils.getCurrentLanguage(getContext()), DeviceUtils.getUUID(getContext()), selectingSubCatID).subscribe(new CEHLObserver((BaseActivity) getActivity()) {
            @Override
            public void onNext(String s) {
                // Returns before touching views once the fragment is detached or its view is gone.
                if (getContext() == null || getView() == null) return;
                recyclerViewCompounded.isLoading(false);
                try {
                    super.onNext(s);
                    // The privileges are read from the "privilegeList" array of the response data.
                    ArrayList<ShopPrivilege> shopPrivilegeList = ResponseParser.parseArrayInDataObject(s, ShopPrivilege[].class, "privilegeList");
                    setupShopPrivilegeList(shopPrivilegeList);
                } catch (Exception e) {
                    onError(e);
                }
            }

        });
    }

    /**
     * Plain list dialog that keeps its names and click callback in fields set by newInstance, not
     * in its arguments bundle.
     */
    public static class CategorySelectionDialogFragment extends DialogFragment {
        private DialogInterface.OnClickListener callback;
        private List<String> categoryNameList;

        public static CategorySelectionDialogFragment newInstance(List<String> categoryNameList, DialogInterface.OnClickListener callback) {
            CategorySelectionDialogFragment categorySelectionDialogFragment = new CategorySelectionDialogFragment();
            categorySelectionDialogFragment.callback = callback;
            categorySelectionDialogFragment.categoryNameList = categoryNameList;
            return categorySelectionDialogFragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated by the system (on rotation), it has lost its names and callback: it is
            // closed, and the filter opens it again.
            if (callback == null) {
                setShowsDialog(false);
                dismiss();
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // An item tap calls the callback with the tapped position, which the filter maps back
            // to categoryList.
            return new AlertDialog.Builder(getActivity())
                .setItems(categoryNameList.toArray(new String[0]), callback)
                .create();
        }
    }
}
