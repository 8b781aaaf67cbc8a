package com.renridor.activities;

import android.os.Bundle;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.fragments.about.WebViewOnlyFragment;

/**
 * The drawer's info row: the mall's about page.
 */
public class InfoActivity extends BaseToolbarDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_info, getString(R.string.toolbar_info), true, true);
        iAmDrawerActivity(DrawerActivityNames.INFO);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_info_container, WebViewOnlyFragment.newInstance(Configure.getTNCURL(false, true, "/aboutUs")))
                .commit();
    }
}
