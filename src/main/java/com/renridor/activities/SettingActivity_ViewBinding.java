/*
 * Looks up the settings screen's views in a root view and stores them in the activity, after the
 * parent binding runs. It also wires the logout background and icon to clickedLogout. The two
 * clickable views are kept in fields of their own so unbind can remove their listeners after
 * clearing the activity's fields and before the parent unbinds.
 */
package com.renridor.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;

public class SettingActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private SettingActivity target;

  /**
   * Holds the logout background view so unbind can remove its click listener; the activity's own
   * field is nulled first.
   */
  private View view7f0a01bd;

  /**
   * Same role for the logout icon view.
   */
  private View view7f0a01be;

  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tvSelectEn = Utils.findRequiredViewAsType(source, R.id.select_language_en, "field 'tvSelectEn'", TextView.class);
    target.tvSelectTc = Utils.findRequiredViewAsType(source, R.id.select_language_zh, "field 'tvSelectTc'", TextView.class);
    target.tvSelectSc = Utils.findRequiredViewAsType(source, R.id.select_language_cn, "field 'tvSelectSc'", TextView.class);
    // The underline fields are plain Views, so no type check is needed.
    target.selectEnUnderline = Utils.findRequiredView(source, R.id.select_language_en_underline, "field 'selectEnUnderline'");
    target.selectTcUnderline = Utils.findRequiredView(source, R.id.select_language_zh_underline, "field 'selectTcUnderline'");
    target.selectScUnderline = Utils.findRequiredView(source, R.id.select_language_cn_underline, "field 'selectScUnderline'");
    View view;
    // The message names both the field and the method, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.logout_bg, "field 'logoutBg' and method 'clickedLogout'");
    target.logoutBg = view;
    view7f0a01bd = view;
    // Butter Knife's debouncing listener ignores clicks that arrive before its reset runs on the
    // main thread, so a quick double tap calls clickedLogout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // This captures the constructor parameter rather than the field, so the call still reaches
        // the activity until unbind removes the listener.
        target.clickedLogout();
      }
    });
    // The text view is bound without a listener, matching the two ids in the click annotation.
    target.logoutText = Utils.findRequiredView(source, R.id.logout_text, "field 'logoutText'");
    view = Utils.findRequiredView(source, R.id.logout_icon, "field 'logoutIcon' and method 'clickedLogout'");
    target.logoutIcon = view;
    view7f0a01be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickedLogout();
      }
    });
    // The terms view must be a TextView, since the activity passes it to the link helper.
    target.tnc = Utils.findRequiredViewAsType(source, R.id.settings_tnc, "field 'tnc'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelectEn = null;
    target.tvSelectTc = null;
    target.tvSelectSc = null;
    target.selectEnUnderline = null;
    target.selectTcUnderline = null;
    target.selectScUnderline = null;
    target.logoutBg = null;
    target.logoutText = null;
    target.logoutIcon = null;
    target.tnc = null;

    // Removing the listeners stops the views from calling into the activity after the binding is
    // cleared.
    view7f0a01bd.setOnClickListener(null);
    view7f0a01bd = null;
    view7f0a01be.setOnClickListener(null);
    view7f0a01be = null;

    // The parent unbinds last, after this class has cleared all its own state.
    super.unbind();
  }
}
