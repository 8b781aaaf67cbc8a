/*
 * Shows a vertical list of shops that can be booked, fetched once each time the view is created.
 * onCreateView inflates the layout, binds the list view through ButterKnife and starts the
 * request. The observer parses the "shopList" array inside the response's data object and passes
 * it to setupRecyclerView. setupRecyclerView builds the adapter with a click listener that opens
 * the tapped shop's detail screen. Any failure while handling the response goes to the observer's
 * onError.
 */
package com.renridor.fragments.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renridor.R;
import com.renridor.activities.ShopDetailActivity;
import com.renridor.adapters.recyclerview.ShopListItemRecyclerViewAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseActivity;
import com.renridor.data.Shop;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;

public class BookableShopsFragment extends Fragment {
    @BindView(R.id.the_only_recyclerview)
    RecyclerViewCompounded recyclerViewCompounded;
    ShopListItemRecyclerViewAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_recyclerview_only, container, false);
        // Binding comes before the request so recyclerViewCompounded is already set when results
        // reach setupRecyclerView.
        ButterKnife.bind(this, root);
        getAllBookableShops();
        return root;
    }

    private void getAllBookableShops() {
        // The request carries the current language preference and the device UUID. The observer
        // casts the host activity to BaseActivity, so a host of any other type fails with a
        // ClassCastException.
        ConnectionManager.getAllBookableShop(PreferenceUtils.getCurrentLanguage(getActivity()), DeviceUtils.getUUID(getActivity())).subscribe(new CEHLObserver((BaseActivity) getActivity()) {
            @Override
            public void onNext(@NonNull String s) {
                try {
                    // super.onNext runs inside the try, so an exception it throws is handled the
                    // same way as a parse failure.
                    super.onNext(s);
                    ArrayList<Shop> result = ResponseParser.parseArrayInDataObject(s, Shop[].class, "shopList");
                    setupRecyclerView(result);
                } catch (Exception e) {
                    // Exceptions from parsing or list setup are passed to onError instead of
                    // leaving the callback.
                    onError(e);
                }
            }
        });
    }

    private void setupRecyclerView(ArrayList<Shop> shops) {
        adapter = new ShopListItemRecyclerViewAdapter(getActivity(), shops, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row carries its Shop in the view tag; a click on a view without a Shop tag
                // does nothing.
                if (v.getTag() == null || !(v.getTag() instanceof Shop))
                    return;
                Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                Bundle bundle = new Bundle();
                Shop shop = (Shop) v.getTag();
                // The detail screen gets the id as a string under "shopID" and the dining flag
                // under "isDining".
                bundle.putString("shopID", String.valueOf(shop.getShopId()));
                bundle.putBoolean("isDining", shop.isDining());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        recyclerViewCompounded.setupLinearVertically(getActivity(), adapter);
    }
}
