/*
 * Builds the club section pages, choosing which fragments appear from two flags read from the
 * application's member profile and member detail. An inactive member gets two pages, club card and
 * shop privileges; otherwise there are five, or four when the workshop is off, with the workshop
 * page dropped and the later pages shifted down. getItem, getPageTitle and getCount must agree on
 * this mapping. The setters change a flag and rebuild every page through notifyDataSetChanged,
 * which works because getItemPosition returns POSITION_NONE.
 */
package com.renridor.adapters.pagers;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renridor.CEHLApplication;
import com.renridor.R;
import com.renridor.fragments.club.ClubCardFragment;
import com.renridor.fragments.club.GiftListFragment;
import com.renridor.fragments.club.MyReservationFragment;
import com.renridor.fragments.club.ShopPrivilegesFragment;
import com.renridor.fragments.club.WorkshopFragment;

public class ClubPagerAdapter extends BasePagerAdapter {
    private boolean memberInactive;
    private boolean workshopDisabled;

    public ClubPagerAdapter(Context context, FragmentManager fm){
        super(context, fm);
        // A null profile counts as an inactive member, and a null member detail counts as no
        // workshop.
        memberInactive = CEHLApplication.memberProfile == null || !CEHLApplication.memberProfile.isActive();
        workshopDisabled = CEHLApplication.getMemberDetail() == null || !CEHLApplication.getMemberDetail().isHasWorkShop();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same page mapping as getItem.
        if (memberInactive && position == 1) position = 4;
        else if (!memberInactive && workshopDisabled && position >= 2) position++;
        // Example: with the workshop off, position 2 becomes 3 and shows the reservation title,
        // matching getItem's MyReservationFragment; for an inactive member, position 1 becomes 4,
        // the shop privileges title.
        if(position == 0){
            return context.getString(R.string.pager_tab_club_card);
        } else if(position == 1) {
            return context.getString(R.string.pager_tab_gift_list);
        } else if(position == 2) {
            return context.getString(R.string.pager_tab_workshop);
        } else if(position == 3) {
            return context.getString(R.string.pager_tab_my_reservation);
        } else if(position == 4){
            return context.getString(R.string.pager_tab_shop_privileges);
        } else {
            return "Unknown Pager Tab Title";
        }
    }

    @Override
    public Fragment getItem(int position) {
        if(memberInactive) {
            if(position == 0){
                return new ClubCardFragment();
            } else if(position == 1){
                return new ShopPrivilegesFragment();
            } else {
                // Positions beyond the inactive count get an empty plain Fragment.
                return new Fragment();
            }
        } else {
            if(position == 0){
                return new ClubCardFragment();
            } else if(position == 1){
                return new GiftListFragment();
            } else if(position == 2){
                // With the workshop off, positions 2 and 3 slide to reservation and privileges, so
                // position 4 is reached only when five pages exist.
                if(workshopDisabled){
                    return new MyReservationFragment();
                } else {
                    return new WorkshopFragment();
                }
            } else if(position == 3){
                if(workshopDisabled) {
                    return new ShopPrivilegesFragment();
                } else {
                    return new MyReservationFragment();
                }
            } else if(position == 4){
                return new ShopPrivilegesFragment();
            } else {
            return new Fragment();
            }
        }
    }

    @Override
    public int getCount() {
        // memberInactive is checked first, so an inactive member gets 2 pages whatever the
        // workshop flag is.
        if(memberInactive){
            return 2;
        } else {
            if(workshopDisabled){
                return 4;
            }else {
                return 5;
            }
        }
    }

    @Override
    public int getInitialCount(){
        // Fixed at 5, the largest page set, whatever the flags are.
        return 5;
    }

    public boolean isWorkshopDisabled() {
        return workshopDisabled;
    }

    public void setWorkshopDisabled(boolean workshopDisabled) {
        try {
            // A rebuild runs only on a real change; if it throws and the context is an Activity,
            // that Activity is finished instead.
            if (this.workshopDisabled != workshopDisabled) {
                this.workshopDisabled = workshopDisabled;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            if (context instanceof Activity)
                ((Activity) context).finish();
        }
    }

    public boolean isMemberInactive() {
        return memberInactive;
    }

    public void setMemberInactive(boolean memberInactive) {
        try {
            // Same pattern as setWorkshopDisabled; making a member inactive drops the count to 2
            // pages.
            if (this.memberInactive != memberInactive) {
                this.memberInactive = memberInactive;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            if (context instanceof Activity)
                ((Activity) context).finish();
        }
    }

    // Forces every page to be recreated when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void restoreState(android.os.Parcelable state, ClassLoader loader) {
        // Saved fragment state is deliberately not restored
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no fragment state, so together with the empty restoreState, pages
        // start fresh each time.
        return null;
    }
}
