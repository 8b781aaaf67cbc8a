/*
 * Connects the views of a BaseToolbarDrawerActivity layout to the activity's fields and routes
 * their clicks to its navigation methods, using Butterknife's Unbinder contract. The constructor
 * looks up each view under one root view and stores it on the target. For each clickable view it
 * also keeps a second reference in a private field, so the listener can be removed later. The
 * toolbar back and menu buttons, plus an icon and a text view for each drawer entry, each get a
 * debounced click listener that calls one method on the target. unbind works once after
 * construction: it clears the target's fields and then detaches every listener this class set.
 */
package com.renridor.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class BaseToolbarDrawerActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private BaseToolbarDrawerActivity target;

  /**
   * Clickable views are held here only so unbind can clear their listeners, because the target's
   * own fields are nulled before the listeners are removed.
   */
  private View view7f0a02f4;

  private View view7f0a02f2;

  private View view7f0a00cd;

  private View view7f0a00d7;

  private View view7f0a00cc;

  private View view7f0a00d6;

  private View view7f0a00d1;

  private View view7f0a00db;

  private View view7f0a00d3;

  private View view7f0a00dd;

  private View view7f0a00d0;

  private View view7f0a00da;

  private View view7f0a00d4;

  private View view7f0a00de;

  private View view7f0a00cf;

  private View view7f0a00d9;

  private View view7f0a00ce;

  private View view7f0a00d8;

  private View view7f0a00d2;

  private View view7f0a00dc;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * window. The content view must already be set, or the first required lookup fails.
   */
  public BaseToolbarDrawerActivity_ViewBinding(BaseToolbarDrawerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws when its id is missing under source, and the quoted description
   * names the field and method in that error. Assignments made before the missing view stay in
   * place, so a failed bind leaves the target partly filled.
   */
  public BaseToolbarDrawerActivity_ViewBinding(final BaseToolbarDrawerActivity target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.ivMenuBG = Utils.findRequiredViewAsType(source, R.id.menu_bg, "field 'ivMenuBG'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.custom_toolbar, "field 'toolbar'", Toolbar.class);
    // Looked up as a plain View first because the same view serves both a field and a click
    // method. castView then checks that it is an ImageView, whereas findRequiredViewAsType does
    // lookup and cast in one step for views with no click handler.
    view = Utils.findRequiredView(source, R.id.toolbar_back_button, "field 'toolbarBackButton' and method 'clickedBackButton'");
    target.toolbarBackButton = Utils.castView(view, R.id.toolbar_back_button, "field 'toolbarBackButton'", ImageView.class);
    // Kept apart from target.toolbarBackButton because unbind nulls the target's field before it
    // removes this listener.
    view7f0a02f2 = view;
    // The debouncing listener ignores clicks that arrive right after an accepted one, so a quick
    // double tap calls clickedBackButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedBackButton();
      }
    });
    // Same pattern as the back button: the menu button gets an ImageView field, a kept reference
    // for unbind, and a debounced call to clickedMenuButton.
    view = Utils.findRequiredView(source, R.id.toolbar_menu, "field 'toolbarMenuButton' and method 'clickedMenuButton'");
    target.toolbarMenuButton = Utils.castView(view, R.id.toolbar_menu, "field 'toolbarMenuButton'", ImageView.class);
    view7f0a02f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedMenuButton();
      }
    });
    target.toolbarLogo = Utils.findRequiredViewAsType(source, R.id.toolbar_logo, "field 'toolbarLogo'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.mSimpleDraweeView = Utils.findRequiredViewAsType(source, R.id.fb_sdv, "field 'mSimpleDraweeView'", SimpleDraweeView.class);
    // Drawer entries are stored as plain View fields with no cast, so any view type in the layout
    // is accepted. The icon and the text of an entry both call the same method; for example,
    // tapping either drawer_icon_home or drawer_text_home runs goToHome.
    view = Utils.findRequiredView(source, R.id.drawer_icon_home, "field 'drawerHomeIcon' and method 'goToHome'");
    target.drawerHomeIcon = view;
    view7f0a00cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_home, "field 'drawerHomeText' and method 'goToHome'");
    target.drawerHomeText = view;
    view7f0a00d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_club, "field 'drawerClubIcon' and method 'goToClub'");
    target.drawerClubIcon = view;
    view7f0a00cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToClub();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_club, "field 'drawerClubText' and method 'goToClub'");
    target.drawerClubText = view;
    view7f0a00d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToClub();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_reservation, "field 'drawerReservationIcon' and method 'goToReservation'");
    target.drawerReservationIcon = view;
    view7f0a00d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToReservation();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_reservation, "field 'drawerReservationText' and method 'goToReservation'");
    target.drawerReservationText = view;
    view7f0a00db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToReservation();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_shopping, "field 'drawerShoppingIcon' and method 'goToShoppingAndDining'");
    target.drawerShoppingIcon = view;
    view7f0a00d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToShoppingAndDining();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_shopping, "field 'drawerShoppingText' and method 'goToShoppingAndDining'");
    target.drawerShoppingText = view;
    view7f0a00dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToShoppingAndDining();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_promotions, "field 'drawerPromotionsIcon' and method 'goToPromotions'");
    target.drawerPromotionsIcon = view;
    view7f0a00d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToPromotions();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_promotions, "field 'drawerPromotionsText' and method 'goToPromotions'");
    target.drawerPromotionsText = view;
    view7f0a00da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToPromotions();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_wayFinding, "field 'drawerWayFindingIcon' and method 'goToWayFinding'");
    target.drawerWayFindingIcon = view;
    view7f0a00d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToWayFinding();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_wayFinding, "field 'drawerWayFindingText' and method 'goToWayFinding'");
    target.drawerWayFindingText = view;
    view7f0a00de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToWayFinding();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_parking, "field 'drawerParkingIcon' and method 'goToParking'");
    target.drawerParkingIcon = view;
    view7f0a00cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToParking();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_parking, "field 'drawerParkingText' and method 'goToParking'");
    target.drawerParkingText = view;
    view7f0a00d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToParking();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_info, "field 'drawerInfoIcon' and method 'goToInfo'");
    target.drawerInfoIcon = view;
    view7f0a00ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_info, "field 'drawerInfoText' and method 'goToInfo'");
    target.drawerInfoText = view;
    view7f0a00d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_icon_setting, "field 'drawerSettingIcon' and method 'goToSetting'");
    target.drawerSettingIcon = view;
    view7f0a00d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_text_setting, "field 'drawerSettingText' and method 'goToSetting'");
    target.drawerSettingText = view;
    view7f0a00dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSetting();
      }
    });
    // drawerVersion has no listener and so no kept reference, so unbind only nulls its field.
    target.drawerVersion = Utils.findRequiredViewAsType(source, R.id.drawer_version_name, "field 'drawerVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared at once, which makes a second call throw
    // instead of clearing the views again.
    BaseToolbarDrawerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields lets the activity drop its view references. Any code on the
    // activity that reads these fields after unbind sees null.
    target.drawerLayout = null;
    target.ivMenuBG = null;
    target.toolbar = null;
    target.toolbarBackButton = null;
    target.toolbarMenuButton = null;
    target.toolbarLogo = null;
    target.toolbarTitle = null;
    target.mSimpleDraweeView = null;
    target.drawerHomeIcon = null;
    target.drawerHomeText = null;
    target.drawerClubIcon = null;
    target.drawerClubText = null;
    target.drawerReservationIcon = null;
    target.drawerReservationText = null;
    target.drawerShoppingIcon = null;
    target.drawerShoppingText = null;
    target.drawerPromotionsIcon = null;
    target.drawerPromotionsText = null;
    target.drawerWayFindingIcon = null;
    target.drawerWayFindingText = null;
    target.drawerParkingIcon = null;
    target.drawerParkingText = null;
    target.drawerInfoIcon = null;
    target.drawerInfoText = null;
    target.drawerSettingIcon = null;
    target.drawerSettingText = null;
    target.drawerVersion = null;

    // Each listener captures target, so clearing it on the view removes the view's hold on the
    // activity. This is why every clickable view is kept in its own field.
    view7f0a02f2.setOnClickListener(null);
    view7f0a02f2 = null;
    view7f0a02f4.setOnClickListener(null);
    view7f0a02f4 = null;
    view7f0a00cd.setOnClickListener(null);
    view7f0a00cd = null;
    view7f0a00d7.setOnClickListener(null);
    view7f0a00d7 = null;
    view7f0a00cc.setOnClickListener(null);
    view7f0a00cc = null;
    view7f0a00d6.setOnClickListener(null);
    view7f0a00d6 = null;
    view7f0a00d1.setOnClickListener(null);
    view7f0a00d1 = null;
    view7f0a00db.setOnClickListener(null);
    view7f0a00db = null;
    view7f0a00d3.setOnClickListener(null);
    view7f0a00d3 = null;
    view7f0a00dd.setOnClickListener(null);
    view7f0a00dd = null;
    view7f0a00d0.setOnClickListener(null);
    view7f0a00d0 = null;
    view7f0a00da.setOnClickListener(null);
    view7f0a00da = null;
    view7f0a00d4.setOnClickListener(null);
    view7f0a00d4 = null;
    view7f0a00de.setOnClickListener(null);
    view7f0a00de = null;
    view7f0a00cf.setOnClickListener(null);
    view7f0a00cf = null;
    view7f0a00d9.setOnClickListener(null);
    view7f0a00d9 = null;
    view7f0a00ce.setOnClickListener(null);
    view7f0a00ce = null;
    view7f0a00d8.setOnClickListener(null);
    view7f0a00d8 = null;
    view7f0a00d2.setOnClickListener(null);
    view7f0a00d2 = null;
    view7f0a00dc.setOnClickListener(null);
    view7f0a00dc = null;
  }
}
