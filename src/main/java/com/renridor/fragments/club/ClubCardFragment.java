/*
 * Shows the club card tab from the profile held in CEHLApplication.memberProfile. onCreateView
 * draws the card and the group rows through showMember, starts the promotion request, and
 * registers a local receiver for "broadcast_member_update" that calls showMember again;
 * onDestroyView unregisters it before unbinding. Creating, joining and leaving a group go through
 * updateGroup, which runs the server call and then sends that same broadcast, so the card is
 * redrawn from the profile the call left behind. A card tap opens either the activation tutorial
 * or a QR dialog built from the code last saved in preferences.
 */
package com.renridor.fragments.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.renridor.CEHLApplication;
import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.club.GroupMembersActivity;
import com.renridor.activities.club.PointRecordActivity;
import com.renridor.activities.club.PointRegistrationActivity;
import com.renridor.activities.club.ReferFriendsActivity;
import com.renridor.activities.club.TutorialActivity;
import com.renridor.adapters.recyclerview.InfinitePromotionAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseActivity;
import com.renridor.base.ViewPagerFragment;
import com.renridor.data.Member;
import com.renridor.dialog.ProgressDialogSingleton;
import com.renridor.dialog.QRCodeDialogFragment;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.MemberCard;
import com.renridor.views.RecyclerViewCompounded;

import io.reactivex.Observable;

/**
 * The club card tab: the member card (tap: the QR code, or how to activate an inactive card),
 * the family group (members, create, join, leave), refer friends, points record and add points,
 * and a looping list of the mall's promotions.
 */
public class ClubCardFragment extends ViewPagerFragment {

    /**
     * Views of the layout, usable only between onCreateView and onDestroyView; the promotion
     * callback checks infiniteLoop for null because it can finish after the view is gone.
     */
    MemberCard memberCard;
    TextView cardFootnote;
    ScrollView scrollView;
    View membersJoinedSpace;
    View membersJoinedContainer;
    TextView membersJoinedIcon;
    ImageView newMemberAlertIcon;
    ConstraintLayout bottomSectionContainer;
    View createGroupUnderline;
    ImageView createGroupIcon;
    TextView createGroupText;
    ImageView leaveGroupIcon;
    TextView leaveGroupText;
    View joinGroupUnderline;
    ImageView joinGroupIcon;
    TextView joinGroupText;
    TextView referFriends;
    RecyclerViewCompounded infiniteLoop;

    private Unbinder unbinder;

    /**
     * Redraws the card whenever "broadcast_member_update" arrives, including the one updateGroup
     * sends after a successful group change.
     */
    private final BroadcastReceiver memberUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMember();
        }
    };

    public ClubCardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_club_card, container, false);
        // Binding must come before anything below touches the view fields, including the click
        // listener and showMember.
        unbinder = ButterKnife.bind(this, rootView);
        memberCard.setOnClickListener(v -> clickedMemberCard());
        // Registered here and unregistered in onDestroyView, so the receiver lives only as long as
        // the view it updates.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(memberUpdateReceiver, new IntentFilter("broadcast_member_update"));
        showMember();
        getPromotions();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the inherited resumed flag is already set, the page-view event and postResume are
        // skipped; onPause does the same with paused and postPause.
        if (resumed) return;
        Flurry.logEvent(Flurry.SECTION_MEMBER_CARD, Flurry.EVENT_VALUE_PAGE_VIEW);
        postResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (paused) return;
        postPause();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before unbinding means no later broadcast can call showMember on views
        // that have been cleared.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(memberUpdateReceiver);
        unbinder.unbind();
        super.onDestroyView();
    }

    /** The group rows follow membership of a family group; the bottom part needs a loaded profile. */
    private void showMember() {
        Member member = CEHLApplication.memberProfile;
        // With no profile loaded nothing changes, so the bottom section keeps whatever visibility
        // the layout gave it.
        if (member == null) return;
        memberCard.setMember(member);
        cardFootnote.setText(member.getCardFootnote());
        if (member.getMemberDetail() != null) {
            // The QR code is kept in preferences so that clickedMemberCard can still show the last
            // known code when the profile is missing.
            PreferenceUtils.saveLatestQRCode(getContext(), member.getMemberDetail().getQrCode());
        }
        // Two mutually exclusive sets: in a group, the members row and the leave entry show while
        // create and join hide; outside a group it is the reverse.
        boolean inGroup = member.isInFamilyGroup();
        for (View view : new View[]{membersJoinedSpace, membersJoinedContainer, membersJoinedIcon, leaveGroupIcon, leaveGroupText}) {
            view.setVisibility(inGroup ? View.VISIBLE : View.GONE);
        }
        for (View view : new View[]{createGroupUnderline, createGroupIcon, createGroupText, joinGroupUnderline, joinGroupIcon, joinGroupText}) {
            view.setVisibility(inGroup ? View.GONE : View.VISIBLE);
        }
        // The new-member dot needs all three conditions: membership, a group detail and its
        // hasNewMember flag. A null detail hides the dot rather than failing.
        newMemberAlertIcon.setVisibility(inGroup && member.getFamilyGroupDetail() != null
                && member.getFamilyGroupDetail().hasNewMember() ? View.VISIBLE : View.GONE);
        bottomSectionContainer.setVisibility(View.VISIBLE);
    }

    private void clickedMemberCard() {
        // Only a loaded profile that is not active opens the tutorial. With no profile at all, the
        // QR dialog still opens, using whatever code PreferenceUtils returns.
        if (CEHLApplication.memberProfile != null && !CEHLApplication.memberProfile.isActive()) {
            startActivity(new Intent(getActivity(), TutorialActivity.class));
        } else {
            QRCodeDialogFragment.createQRCodeDialogFragment(PreferenceUtils.getLatestQRCode(getContext()))
                    .show(getParentFragmentManager(), "QR code");
        }
    }

    private void getPromotions() {
        new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetPromotionListResult>(Configure.getPromoListURL(),
                new ApiResultClass.GetPromoItemParams(getContext()), new TypeToken<ApiResultClass.GetPromotionListResult>() {
        }.getType()) {
            @Override
            public void onPostExecute(ApiResultClass.GetPromotionListResult result) {
                super.onPostExecute(result);
                // A null or failed result, or a view destroyed in the meantime, leaves the
                // promotion list untouched.
                if (result == null || !result.isStatusOK() || infiniteLoop == null) return;
                InfinitePromotionAdapter adapter = new InfinitePromotionAdapter(getContext(), result.data.alPromoList);
                infiniteLoop.setupLinearHorizontally(getContext(), adapter);
                infiniteLoop.getRecyclerView().scrollToPosition(adapter.getStartPosition());
            }
        }.exec();
    }

    void clickedMembersJoined() {
        startActivity(new Intent(getActivity(), GroupMembersActivity.class));
    }

    void clickedCreateGroup() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.club_card_create_group_confirm)
                .setPositiveButton(R.string.confirm, (dialog, which) -> updateGroup(
                        ConnectionManager.createFamilyGroup(language(), uuid()), Flurry.SECTION_CREATE_GROUP))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    void clickedJoinGroup() {
        EditText codeInput = new EditText(getContext());
        codeInput.setHint(R.string.club_card_group_code_hint);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.club_card_join_group)
                .setView(codeInput)
                .setPositiveButton(R.string.confirm, (dialog, which) -> updateGroup(
                        ConnectionManager.joinFamilyGroup(language(), uuid(), codeInput.getText().toString().trim()), Flurry.SECTION_JOINED_GROUP))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    void clickedLeaveGroup() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.club_card_leave_group_confirm)
                .setPositiveButton(R.string.confirm, (dialog, which) -> updateGroup(
                        ConnectionManager.leaveFamilyGroup(language(), uuid()), null))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The call stores the new profile; the broadcast then refreshes this card and the tabs. */
    private void updateGroup(Observable<String> call, Pair<String, String> flurrySection) {
        ProgressDialogSingleton.instance().show(getString(R.string.club_card_updating_group));
        call.subscribe(new CEHLObserver((BaseActivity) getActivity()) {
            @Override
            public void onNext(String s) {
                try {
                    // If super.onNext or any later step throws, the remaining steps are skipped
                    // and the exception goes to onError, so the card is refreshed only after every
                    // earlier step succeeded.
                    super.onNext(s);
                    if (flurrySection != null) Flurry.logClickEvent(flurrySection);
                    // The local broadcast reaches this fragment's receiver and any other receiver
                    // registered for the same action, each of which redraws from the updated
                    // profile.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadcast_member_update"));
                } catch (Exception e) {
                    onError(e);
                }
            }
        });
    }

    void clickedReferFriends() {
        // Passes the member's referral code under the extra key "referral_code".
        startActivity(new Intent(getActivity(), ReferFriendsActivity.class)
                .putExtra("referral_code", CEHLApplication.getMemberDetail().getReferralCode()));
    }

    void clickedPointsRecord() {
        startActivity(new Intent(getActivity(), PointRecordActivity.class));
    }

    void clickedAddPoints() {
        startActivity(new Intent(getActivity(), PointRegistrationActivity.class));
    }

    /**
     * The current language and the per-install id from DeviceUtils are sent with each group
     * request.
     */
    private String language() {
        return PreferenceUtils.getCurrentLanguage(getContext());
    }

    private String uuid() {
        return DeviceUtils.getUUID(getContext());
    }
}
