/*
 * Shows the current family group's code and members, and lets the group's owner open
 * NewMemberActivity to register a kid. All data is refreshed in onResume rather than onCreate.
 * Each time the screen comes back to the front, the code and the owner-only button are set from
 * the cached group detail and a new member request is made. Each member becomes three strings, and
 * the rows are handed to TextRowAdapter.
 */
package com.renridor.activities.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renridor.CEHLApplication;
import com.renridor.R;
import com.renridor.adapters.recyclerview.TextRowAdapter;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.FamilyGroupDetail;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.RecyclerViewCompounded;

import java.util.ArrayList;

/**
 * The member's family group: its code (which others enter to join), its members, and for the
 * group's owner the registration of a kid member into it.
 */
public class GroupMembersActivity extends BaseToolbarDrawerActivity {

    private RecyclerViewCompounded recyclerViewCompounded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        declareActivityContent(R.layout.activity_group_members, getString(R.string.toolbar_group_members), true, true);
        recyclerViewCompounded = findViewById(R.id.recycler_view_compounded);
        // The extra reg_kid=true opens NewMemberActivity in kid-registration mode; onResume shows
        // this button only to the group's owner.
        findViewById(R.id.group_members_register_kid).setOnClickListener(v ->
                startActivity(new Intent(this, NewMemberActivity.class).putExtra("reg_kid", true)));
    }

    /** Reloads on every return, e.g. after a kid has been registered. */
    @Override
    protected void onResume() {
        super.onResume();
        // A null group detail shows the code text with an empty argument and hides the register
        // button.
        FamilyGroupDetail group = CEHLApplication.getFamilyGroupDetail();
        ((TextView) findViewById(R.id.group_members_code)).setText(getString(R.string.group_members_code, group == null ? "" : group.getGroupCode()));
        findViewById(R.id.group_members_register_kid).setVisibility(group != null && group.isOwner() ? View.VISIBLE : View.GONE);
        // In this class the spinner is switched off only in the overridden onError below; on
        // success the list is replaced through setupLinearVertically.
        recyclerViewCompounded.isLoading(true);
        ConnectionManager.getFamilyGroupMembers(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this))
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String s) {
                        try {
                            super.onNext(s);
                            ArrayList<String[]> rows = new ArrayList<>();
                            for (GroupMember m : ResponseParser.parseArrayInDataObject(s, GroupMember[].class, "memberList")) {
                                // The columns are the name, a kid or adult label formatted with
                                // the member id, and the points line.
                                rows.add(new String[]{m.name, getString(m.isKid ? R.string.group_members_kid : R.string.group_members_adult, m.id),
                                        getString(R.string.point_record_points, m.points)});
                            }
                            recyclerViewCompounded.setupLinearVertically(GroupMembersActivity.this, new TextRowAdapter(GroupMembersActivity.this, rows));
                        } catch (Exception e) {
                            // A parse or formatting failure goes through the overridden onError,
                            // so the spinner stops just as it does on a network error.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        recyclerViewCompounded.isLoading(false);
                        super.onError(e);
                    }
                });
    }

    /** One entry of data.memberList. */
    static class GroupMember {
        String name;
        String id;
        boolean isKid;
        int points;
    }
}
