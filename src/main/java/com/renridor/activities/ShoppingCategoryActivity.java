package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;

import com.renridor.R;
import com.renridor.api.ApiResultClass;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.fragments.shopping.ShopCategoryListFragment;

/**
 * The shopping and dining section: the shop categories. Opened with "requesting_shop_category"
 * (point registration), a shop picked further on (request 10000) is handed back to the caller.
 */
public class ShoppingCategoryActivity extends BaseToolbarDrawerActivity {

    /** The last category list loaded, shared by the category screens. */
    public static ApiResultClass.GetShopCategoryListResult shopCategoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_shopping_category, getString(R.string.drawer_shoppingAndDining), true, true);
        iAmDrawerActivity(DrawerActivityNames.SHOPPING);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.shopping_category_container, new ShopCategoryListFragment()).commit();
        }
    }

    public boolean isFromPointRegistration() {
        return getIntent().getBooleanExtra("requesting_shop_category", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
