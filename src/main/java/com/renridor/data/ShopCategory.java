package com.renridor.data;

import android.content.Context;

import com.renridor.R;

import java.util.ArrayList;
import java.util.List;

/** A shop category (dining or shopping) with its sub-categories, used to filter privileges. */
public class ShopCategory {
    private String name;
    private List<SubCategory> subCatList;

    /** The "all" entry: one sub-category with id 0. */
    public static ShopCategory createAnAllCatWithZeroSubCatID(Context context) {
        ShopCategory all = new ShopCategory();
        all.name = context.getString(R.string.shop_category_all);
        all.subCatList = new ArrayList<>();
        all.subCatList.add(new SubCategory());
        return all;
    }

    public String getName() { return name; }

    public List<SubCategory> getSubCatList() { return subCatList; }

    public static class SubCategory {
        private int subCatID;
        private String name;

        public int getSubCatID() { return subCatID; }

        public String getName() { return name; }
    }
}
