/*
 * Connects ClubCardFragment's annotated fields and click methods to views in a layout through
 * ButterKnife. The constructor finds each view under the given root, casts it where a typed field
 * needs that, stores it on the target and attaches debounced click listeners that call the
 * fragment's handler methods. unbind reverses this: it nulls every field and removes every
 * listener. It may run only once per binding.
 */
package com.renridor.fragments.club;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.views.MemberCard;
import com.renridor.views.RecyclerViewCompounded;

public class ClubCardFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; null afterwards marks the bindings as cleared.
   */
  private ClubCardFragment target;

  /**
   * This and the nine fields below keep each view that got a click listener, so unbind can detach
   * the listener again; two of them have no fragment field at all.
   */
  private View view7f0a01da;

  private View view7f0a01cd;

  private View view7f0a01ce;

  private View view7f0a01d5;

  private View view7f0a01d6;

  private View view7f0a01d2;

  private View view7f0a01d3;

  private View view7f0a01d8;

  private View view7f0a01d7;

  private View view7f0a01cb;

  /**
   * findRequiredView and castView throw, naming the field or method from the description string,
   * if a view is absent from source or has the wrong type, so a layout change surfaces here
   * instead of as a null later.
   */
  public ClubCardFragment_ViewBinding(final ClubCardFragment target, View source) {
    this.target = target;

    View view;
    target.memberCard = Utils.findRequiredViewAsType(source, R.id.member_card_container, "field 'memberCard'", MemberCard.class);
    target.cardFootnote = Utils.findRequiredViewAsType(source, R.id.member_card_flip_hint, "field 'cardFootnote'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.club_fragment_scrollview, "field 'scrollView'", ScrollView.class);
    target.membersJoinedSpace = Utils.findRequiredView(source, R.id.member_members_joined_space, "field 'membersJoinedSpace'");
    // This view serves as both a plain View field and a click target, so the same instance is
    // stored twice.
    view = Utils.findRequiredView(source, R.id.member_members_joined_bg, "field 'membersJoinedContainer' and method 'clickedMembersJoined'");
    target.membersJoinedContainer = view;
    view7f0a01da = view;
    // Debouncing drops a repeat click that arrives before the main thread re-enables clicks, so a
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedMembersJoined();
      }
    });
    target.membersJoinedIcon = Utils.findRequiredViewAsType(source, R.id.member_members_joined_icon, "field 'membersJoinedIcon'", TextView.class);
    target.newMemberAlertIcon = Utils.findRequiredViewAsType(source, R.id.member_new_member_alert, "field 'newMemberAlertIcon'", ImageView.class);
    target.bottomSectionContainer = Utils.findRequiredViewAsType(source, R.id.bottom_section_container, "field 'bottomSectionContainer'", ConstraintLayout.class);
    target.createGroupUnderline = Utils.findRequiredView(source, R.id.member_card_create_group_underline, "field 'createGroupUnderline'");
    // The create-group icon and the text below both route to clickedCreateGroup, which makes the
    // whole row tappable.
    view = Utils.findRequiredView(source, R.id.member_card_create_group_icon, "field 'createGroupIcon' and method 'clickedCreateGroup'");
    target.createGroupIcon = Utils.castView(view, R.id.member_card_create_group_icon, "field 'createGroupIcon'", ImageView.class);
    view7f0a01cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedCreateGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_card_create_group_text, "field 'createGroupText' and method 'clickedCreateGroup'");
    target.createGroupText = Utils.castView(view, R.id.member_card_create_group_text, "field 'createGroupText'", TextView.class);
    view7f0a01ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedCreateGroup();
      }
    });
    // The leave-group icon and text share clickedLeaveGroup in the same way as the create-group
    // pair.
    view = Utils.findRequiredView(source, R.id.member_card_leave_group_icon, "field 'leaveGroupIcon' and method 'clickedLeaveGroup'");
    target.leaveGroupIcon = Utils.castView(view, R.id.member_card_leave_group_icon, "field 'leaveGroupIcon'", ImageView.class);
    view7f0a01d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedLeaveGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_card_leave_group_text, "field 'leaveGroupText' and method 'clickedLeaveGroup'");
    target.leaveGroupText = Utils.castView(view, R.id.member_card_leave_group_text, "field 'leaveGroupText'", TextView.class);
    view7f0a01d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedLeaveGroup();
      }
    });
    target.joinGroupUnderline = Utils.findRequiredView(source, R.id.member_card_join_group_underline, "field 'joinGroupUnderline'");
    // The join-group icon and text share clickedJoinGroup.
    view = Utils.findRequiredView(source, R.id.member_card_join_group_icon, "field 'joinGroupIcon' and method 'clickedJoinGroup'");
    target.joinGroupIcon = Utils.castView(view, R.id.member_card_join_group_icon, "field 'joinGroupIcon'", ImageView.class);
    view7f0a01d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedJoinGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.member_card_join_group_text, "field 'joinGroupText' and method 'clickedJoinGroup'");
    target.joinGroupText = Utils.castView(view, R.id.member_card_join_group_text, "field 'joinGroupText'", TextView.class);
    view7f0a01d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedJoinGroup();
      }
    });
    // referFriends is both a typed TextView field and the source of clickedReferFriends.
    view = Utils.findRequiredView(source, R.id.member_card_refer_friends, "field 'referFriends' and method 'clickedReferFriends'");
    target.referFriends = Utils.castView(view, R.id.member_card_refer_friends, "field 'referFriends'", TextView.class);
    view7f0a01d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedReferFriends();
      }
    });
    target.infiniteLoop = Utils.findRequiredViewAsType(source, R.id.looping_promotion_recyclerview_compounded, "field 'infiniteLoop'", RecyclerViewCompounded.class);
    // There is no fragment field for this background, only a click handler, so view7f0a01d7 is its
    // only reference.
    view = Utils.findRequiredView(source, R.id.member_card_points_record_bg, "method 'clickedPointsRecord'");
    view7f0a01d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedPointsRecord();
      }
    });
    // As above, the add-points background exists here only to call clickedAddPoints.
    view = Utils.findRequiredView(source, R.id.member_add_points_bg, "method 'clickedAddPoints'");
    view7f0a01cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedAddPoints();
      }
    });
  }

  /**
   * Order matters: target is cleared first so a second call fails fast, then fields are nulled,
   * then listeners are removed.
   */
  @Override
  public void unbind() {
    ClubCardFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memberCard = null;
    target.cardFootnote = null;
    target.scrollView = null;
    target.membersJoinedSpace = null;
    target.membersJoinedContainer = null;
    target.membersJoinedIcon = null;
    target.newMemberAlertIcon = null;
    target.bottomSectionContainer = null;
    target.createGroupUnderline = null;
    target.createGroupIcon = null;
    target.createGroupText = null;
    target.leaveGroupIcon = null;
    target.leaveGroupText = null;
    target.joinGroupUnderline = null;
    target.joinGroupIcon = null;
    target.joinGroupText = null;
    target.referFriends = null;
    target.infiniteLoop = null;

    // Each listener captures target, so removing it stops the views from keeping the fragment
    // reachable after unbind.
    view7f0a01da.setOnClickListener(null);
    view7f0a01da = null;
    view7f0a01cd.setOnClickListener(null);
    view7f0a01cd = null;
    view7f0a01ce.setOnClickListener(null);
    view7f0a01ce = null;
    view7f0a01d5.setOnClickListener(null);
    view7f0a01d5 = null;
    view7f0a01d6.setOnClickListener(null);
    view7f0a01d6 = null;
    view7f0a01d2.setOnClickListener(null);
    view7f0a01d2 = null;
    view7f0a01d3.setOnClickListener(null);
    view7f0a01d3 = null;
    view7f0a01d8.setOnClickListener(null);
    view7f0a01d8 = null;
    view7f0a01d7.setOnClickListener(null);
    view7f0a01d7 = null;
    view7f0a01cb.setOnClickListener(null);
    view7f0a01cb = null;
  }
}
