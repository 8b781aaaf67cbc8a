package com.renridor.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.renridor.CEHLApplication;
import com.renridor.R;
import com.renridor.adapters.pagers.ClubPagerAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.base.ViewPagerFragment;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * The member club: tabs of ClubPagerAdapter. The profile is reloaded on every visit and on a push
 * message; each new profile ("broadcast_member_update") resets the tabs to the member's status.
 */
public class ClubActivity extends BaseToolbarDrawerActivity {

    private ClubPagerAdapter adapter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("broadcast_new_message".equals(intent.getAction())) {
                getMemberProfile();
            } else {
                adapter.setMemberInactive(CEHLApplication.memberProfile == null || !CEHLApplication.memberProfile.isActive());
                adapter.setWorkshopDisabled(CEHLApplication.getMemberDetail() == null || !CEHLApplication.getMemberDetail().isHasWorkShop());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_club, getString(R.string.toolbar_club), true, true);
        iAmDrawerActivity(DrawerActivityNames.CLUB);
        adapter = new ClubPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.club_viewpager);
        viewPager.setOffscreenPageLimit(adapter.getInitialCount());
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.club_tabs)).setupWithViewPager(viewPager);
        // Only the page in view counts as resumed; the others are paused.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment fragment = adapter.getRegisteredFragment(i);
                    if (!(fragment instanceof ViewPagerFragment)) continue;
                    if (i == position) ((ViewPagerFragment) fragment).resume();
                    else ((ViewPagerFragment) fragment).pause();
                }
            }
        });
        IntentFilter filter = new IntentFilter("broadcast_member_update");
        filter.addAction("broadcast_new_message");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMemberProfile();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void getMemberProfile() {
        ConnectionManager.getMemberProfile(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this))
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String s) {
                        try {
                            super.onNext(s);
                            LocalBroadcastManager.getInstance(ClubActivity.this).sendBroadcast(new Intent("broadcast_member_update"));
                        } catch (Exception e) {
                            onError(e);
                        }
                    }
                });
    }
}
