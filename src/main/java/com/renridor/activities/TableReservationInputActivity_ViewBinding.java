package com.renridor.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.google.android.material.textfield.TextInputLayout;
import com.renridor.calendar.CustomCalendarView;
import com.renridor.views.CEHLButton;
import com.renridor.views.CEHLCheckBox;

/**
 * Binds the reservation form's views; written in the shape of the kept binders. Every lookup is
 * required, so a layout missing one of these ids fails at bind time.
 */
public class TableReservationInputActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private TableReservationInputActivity target;

  public TableReservationInputActivity_ViewBinding(TableReservationInputActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TableReservationInputActivity_ViewBinding(TableReservationInputActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.svMain = Utils.findRequiredViewAsType(source, R.id.sv_table_now_main, "field 'svMain'", ScrollView.class);
    target.rlTimeSlot = Utils.findRequiredViewAsType(source, R.id.rl_table_now_time_select, "field 'rlTimeSlot'", RelativeLayout.class);
    target.rlSeatSection = Utils.findRequiredViewAsType(source, R.id.rl_table_now_seat_required, "field 'rlSeatSection'", RelativeLayout.class);
    target.nameInputContainer = Utils.findRequiredViewAsType(source, R.id.input_table_name_container, "field 'nameInputContainer'", TextInputLayout.class);
    target.phoneInputContainer = Utils.findRequiredViewAsType(source, R.id.input_table_phone_container, "field 'phoneInputContainer'", TextInputLayout.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_table_now_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_table_now_phone, "field 'etPhone'", EditText.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_table_now_remarks, "field 'etRemark'", EditText.class);
    target.tvMr = Utils.findRequiredViewAsType(source, R.id.tv_table_now_mr, "field 'tvMr'", TextView.class);
    target.tvMs = Utils.findRequiredViewAsType(source, R.id.tv_table_now_ms, "field 'tvMs'", TextView.class);
    target.tvMrs = Utils.findRequiredViewAsType(source, R.id.tv_table_now_mrs, "field 'tvMrs'", TextView.class);
    target.tvPIC = Utils.findRequiredViewAsType(source, R.id.tv_table_now_pic, "field 'tvPIC'", TextView.class);
    target.tvPICCEHL = Utils.findRequiredViewAsType(source, R.id.tv_table_now_pic_cehl, "field 'tvPICCEHL'", TextView.class);
    target.tvPICObjectionTick = Utils.findRequiredViewAsType(source, R.id.tv_table_now_pic_objection, "field 'tvPICObjectionTick'", TextView.class);
    target.ivPICTick = Utils.findRequiredViewAsType(source, R.id.iv_table_now_pic, "field 'ivPICTick'", CEHLCheckBox.class);
    target.ivPICCEHLTick = Utils.findRequiredViewAsType(source, R.id.iv_table_now_pic_cehl, "field 'ivPICCEHLTick'", CEHLCheckBox.class);
    target.ivPICObjectionTick = Utils.findRequiredViewAsType(source, R.id.iv_table_now_pic_objection, "field 'ivPICObjectionTick'", CEHLCheckBox.class);
    target.picParagraph = Utils.findRequiredViewAsType(source, R.id.tv_table_pics_paragraph, "field 'picParagraph'", TextView.class);
    target.picError = Utils.findRequiredViewAsType(source, R.id.tv_table_now_pics_not_checked, "field 'picError'", TextView.class);
    target.tvTimeSlotError = Utils.findRequiredViewAsType(source, R.id.tv_time_slot_error, "field 'tvTimeSlotError'", TextView.class);
    target.pbTimeSlot = Utils.findRequiredViewAsType(source, R.id.pb_time_slot, "field 'pbTimeSlot'", ProgressBar.class);
    target.ivTnCTick = Utils.findRequiredViewAsType(source, R.id.iv_table_now_tnc, "field 'ivTnCTick'", CEHLCheckBox.class);
    target.tvTnC = Utils.findRequiredViewAsType(source, R.id.tv_table_now_tnc, "field 'tvTnC'", TextView.class);
    target.tvTnCError = Utils.findRequiredViewAsType(source, R.id.tv_tnc_error, "field 'tvTnCError'", TextView.class);
    target.vpTime = Utils.findRequiredViewAsType(source, R.id.vp_table_time, "field 'vpTime'", ViewPager.class);
    target.vpSeatNum = Utils.findRequiredViewAsType(source, R.id.vp_table_seats, "field 'vpSeatNum'", ViewPager.class);
    target.ivTimeSelectionBG = Utils.findRequiredViewAsType(source, R.id.iv_time_selection_bg, "field 'ivTimeSelectionBG'", ImageView.class);
    target.ivSeatSelectionBG = Utils.findRequiredViewAsType(source, R.id.iv_seat_selection_bg, "field 'ivSeatSelectionBG'", ImageView.class);
    target.tvAlertPush = Utils.findRequiredViewAsType(source, R.id.tv_table_now_alert_mode_push, "field 'tvAlertPush'", TextView.class);
    target.tvAlertNone = Utils.findRequiredViewAsType(source, R.id.tv_table_now_alert_mode_none, "field 'tvAlertNone'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_table_now_submit, "field 'tvSubmit'", CEHLButton.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.tvShopTitle = Utils.findRequiredViewAsType(source, R.id.tv_table_now_input_shop_title, "field 'tvShopTitle'", TextView.class);
    target.tvTimeSlotSelected = Utils.findRequiredViewAsType(source, R.id.tv_time_selected, "field 'tvTimeSlotSelected'", TextView.class);
    target.tvSeatSelected = Utils.findRequiredViewAsType(source, R.id.tv_seat_selected, "field 'tvSeatSelected'", TextView.class);
    target.mCustomCalendarView = Utils.findRequiredViewAsType(source, R.id.calendar_table_reservation, "field 'mCustomCalendarView'", CustomCalendarView.class);
  }

  @Override
  public void unbind() {
    TableReservationInputActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svMain = null;
    target.rlTimeSlot = null;
    target.rlSeatSection = null;
    target.nameInputContainer = null;
    target.phoneInputContainer = null;
    target.etName = null;
    target.etPhone = null;
    target.etRemark = null;
    target.tvMr = null;
    target.tvMs = null;
    target.tvMrs = null;
    target.tvPIC = null;
    target.tvPICCEHL = null;
    target.tvPICObjectionTick = null;
    target.ivPICTick = null;
    target.ivPICCEHLTick = null;
    target.ivPICObjectionTick = null;
    target.picParagraph = null;
    target.picError = null;
    target.tvTimeSlotError = null;
    target.pbTimeSlot = null;
    target.ivTnCTick = null;
    target.tvTnC = null;
    target.tvTnCError = null;
    target.vpTime = null;
    target.vpSeatNum = null;
    target.ivTimeSelectionBG = null;
    target.ivSeatSelectionBG = null;
    target.tvAlertPush = null;
    target.tvAlertNone = null;
    target.tvSubmit = null;
    target.pb = null;
    target.tvShopTitle = null;
    target.tvTimeSlotSelected = null;
    target.tvSeatSelected = null;
    target.mCustomCalendarView = null;

    super.unbind();
  }
}
