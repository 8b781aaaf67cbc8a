/*
 * Hosts the floor-plan navigation fragment in a drawer screen, passing the launch extras on as
 * fragment arguments. A back press first leaves a path the fragment is showing, then pops
 * fragments, and finishes the activity when only one entry is left. Activity results go to the
 * current fragment before the base class sees them.
 */
package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.fragments.mallnavigation.FloorPlanNaviFragment;

public class WayFindingActivity extends BaseToolbarDrawerActivity {

    @BindView(R.id.fl_fragment_container)
    FrameLayout flContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_way_finding, getString(R.string.toolbar_wayFinding), true,
                true);
        iAmDrawerActivity(DrawerActivityNames.WAY_FINDING);
        // Intent extras, possibly null, become the fragment's arguments. A recreated activity gets
        // its fragment and back stack back from the saved state.
        if (savedInstanceState == null) {
            startFloorPlanFragment(getIntent().getExtras());
        }
    }

    public void startFloorPlanFragment(Bundle extra) {
        FloorPlanNaviFragment nextFragment = new FloorPlanNaviFragment();
        nextFragment.setArguments(extra);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_fragment_container, nextFragment);
        // The first fragment is itself on the back stack, so onBackPressed treats a count of one
        // as the last screen.
        transaction.addToBackStack("FloorPlan");
        // Committing with possible state loss lets this run even after state is saved, at the cost
        // of the transaction being lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void clickedBackButton() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        if (frag != null && frag instanceof FloorPlanNaviFragment) {
            FloorPlanNaviFragment floorPlanFragment = (FloorPlanNaviFragment) frag;
            if (floorPlanFragment.isShowingPath()) {
                floorPlanFragment.backToSearchStateFromPath();
                return;
            }
        }
        // With one entry left, popping would empty the container, so the activity finishes
        // instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Assumes a fragment is in the container; the result is forwarded to it first, then the
        // base class handles it.
        getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container).onActivityResult(requestCode,
                resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
