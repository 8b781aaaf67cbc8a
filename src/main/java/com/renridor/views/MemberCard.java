package com.renridor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renridor.R;
import com.renridor.data.FamilyGroupDetail;
import com.renridor.data.Member;
import com.renridor.data.MemberDetail;

/**
 * The member's card: name, card number and points (the group's inside a family group) on the
 * card of a kid, a family group member or a member. An inactive card says so instead of points.
 */
public class MemberCard extends FrameLayout {
    private final TextView name;
    private final TextView id;
    private final TextView points;

    public MemberCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_member_card, this);
        name = findViewById(R.id.member_card_name);
        id = findViewById(R.id.member_card_id);
        points = findViewById(R.id.member_card_points);
    }

    public void setMember(Member member) {
        MemberDetail detail = member.getMemberDetail();
        FamilyGroupDetail group = member.getFamilyGroupDetail();
        setBackgroundResource(group != null && group.isKid() ? R.drawable.kids_member_qr
                : member.isInFamilyGroup() ? R.drawable.member_fg_qr : R.drawable.club_member_card_bg);
        if (detail == null) return;
        name.setText(detail.getName());
        id.setText(getContext().getString(R.string.card_memberID, detail.getId()));
        points.setText(!member.isActive() ? getContext().getString(R.string.club_card_inactive)
                : getContext().getString(R.string.club_card_points, member.isInFamilyGroup() && group != null ? group.getFormattedPoint() : detail.getFormattedPoints()));
    }
}
