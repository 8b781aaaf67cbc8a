package com.renridor.adapters.pagers;

import android.content.Context;

import java.util.ArrayList;

/**
 * Looping pages of a shop's coupon images.
 */
public class ShopDetailCouponPagerAdapter extends PromotionPagerAdapter {
    public ShopDetailCouponPagerAdapter(Context context, ArrayList<String> itemList, boolean isInfinite) {
        super(context, itemList, isInfinite);
    }
}
