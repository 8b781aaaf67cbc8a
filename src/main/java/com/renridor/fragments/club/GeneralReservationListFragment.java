/*
 * Base for a pager page that lists reservations under a points header. Subclasses supply the
 * network request and the parser that turns its response into reservations. When resumed, the
 * fragment registers for local "broadcast_update_points" broadcasts and runs the request; the
 * response builds the adapter and fills in the points. Until pause unregisters it, each broadcast
 * pushes the new points to both the header and the adapter. Scrolling the list slides the header
 * up out of view and back.
 */
package com.renridor.fragments.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.SingleWebViewActivity;
import com.renridor.adapters.recyclerview.ClubReservationsAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseActivity;
import com.renridor.base.ViewPagerFragment;
import com.renridor.data.Reservation;
import com.renridor.utils.LayoutUtils;
import com.renridor.views.RecyclerViewCompounded;

import io.reactivex.Observable;

import java.util.ArrayList;

public abstract class GeneralReservationListFragment extends ViewPagerFragment {

    @BindView(R.id.reservation_points_header_my_points)
    TextView reservationPointsHeaderMyPoints;
    @BindView(R.id.reservation_points_header_t_and_c)
    TextView reservationPointsHeaderTAndC;
    @BindView(R.id.recycler_view_compounded)
    RecyclerViewCompounded recyclerViewCompounded;
    @BindView(R.id.reservation_header_points_container)
    View headerContainer;

    Unbinder unbinder;

    /**
     * Intents without "new_points" are ignored, so the default of 0 is never used.
     */
    private BroadcastReceiver pointsChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent receivedIntent) {
            // Update header and adapter points if points broadcast received
            if (receivedIntent.hasExtra("new_points")) {
                updateMyPoints(receivedIntent.getIntExtra("new_points", 0));
            }
        }
    };

    /**
     * Stays null until the first response arrives; updateMyPoints checks for that.
     */
    private ClubReservationsAdapter adapter;
    /**
     * Current Y offset of the header, kept between minus the header height (fully hidden) and 0
     * (fully shown).
     */
    private int headerTranslation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_general_reservation_list, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);

        // Add an onScrollListener to toggle header
        recyclerViewCompounded.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means the list scrolled down, so -dy moves the header up by the
                // same amount.
                toggleHeader(-dy);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration, the request and the header reset run only while ViewPagerFragment's
        // resumed flag is false.
        if (!resumed) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pointsChangeBroadcastReceiver, new IntentFilter("broadcast_update_points"));

            getAPIRequest().subscribe(new CEHLObserver((BaseActivity) getActivity()){
                @Override
                public void onNext(String s) {
                    // A response that arrives after the fragment has left its context is dropped.
                    if (getContext() == null)
                        return;

                    try {
                        // Load response to UI
                        super.onNext(s);
                        int points = ResponseParser.parseSingleIntInDataObject(s, "point");
                        setupRecyclerView(parseResponse(s));
                        // Runs after setupRecyclerView so the new adapter exists and receives the
                        // points too.
                        updateMyPoints(points);
                    } catch (Exception e) {
                        onError(e);
                    }
                }
            });

            // Reset header
            resetHeader();

            // Post-resume alert
            postResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!paused) {
            // Pairs with the registration in onResume, so broadcasts are only handled while the
            // page is active.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pointsChangeBroadcastReceiver);

            // Post-pause alert
            postPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.reservation_points_header_t_and_c)
    void clickedTNC() {
        Intent webviewIntent = new Intent(getActivity(), SingleWebViewActivity.class);
        webviewIntent.putExtra("url", Configure.getTNCURL(false, true, "/giftReservationTnc"));
        startActivity(webviewIntent);
    }

    /**
     * Clamps the move so the translation stays within range. With a height of 200 and a
     * translation of -50, a delta of +80 becomes +50 (ending at 0), and a delta of -300 becomes
     * -150 (ending at -200).
     */
    private void toggleHeader(int deltaY) {
        if (deltaY > 0 && headerTranslation + deltaY > 0)
            deltaY = 0 - headerTranslation;

        if (deltaY < 0 && -(headerTranslation + deltaY) > headerContainer.getHeight())
            deltaY = -(headerContainer.getHeight() + headerTranslation);

        // The header is already fully shown, so a downward move has no effect.
        if (headerTranslation >= 0 && deltaY > 0)
            return;

        // The header is already fully hidden, so an upward move has no effect.
        if (-headerTranslation >= headerContainer.getHeight() && deltaY < 0)
            return;

        headerTranslation += deltaY;
        headerContainer.setTranslationY(headerTranslation);
    }

    /**
     * Shows the header fully again, so a new load never starts with the header hidden.
     */
    private void resetHeader() {
        headerTranslation = 0;
        headerContainer.setTranslationY(headerTranslation);
    }

    /**
     * Builds a new adapter on each response. The attach step is skipped if the views are already
     * unbound.
     */
    protected void setupRecyclerView(ArrayList<Reservation> reservations) {
        adapter = new ClubReservationsAdapter(getActivity(), reservations, recyclerViewCompounded);
        if (recyclerViewCompounded != null)
            recyclerViewCompounded.setupLinearVertically(getActivity(), adapter);
    }

    /**
     * Updates my points with an int value
     * @param newPoints updated number of points in integer
     */
    private void updateMyPoints(int newPoints) {
        // Views are null after unbind, yet a broadcast or a late response can still reach this
        // method.
        if (reservationPointsHeaderMyPoints != null)
            reservationPointsHeaderMyPoints.setText(getString(R.string.reservation_header_points_my_points,
            LayoutUtils.addThousandSeparatorToString(newPoints)));

        if (adapter != null)
            adapter.updatePoints(newPoints);
    }

    /**
     * Subclasses give the request to run on resume and the parser for its response body.
     */
    protected abstract Observable<String> getAPIRequest();
    protected abstract ArrayList<Reservation> parseResponse(String s);
}
