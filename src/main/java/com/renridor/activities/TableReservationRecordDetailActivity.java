/*
 * Shows one table reservation's details inside the inherited shop detail screen, loading them by
 * the id passed in the launching intent. onCreate inflates a reservation panel into a bound frame
 * and then starts a detail request. Its answer fills the inherited shopInfo and the record, after
 * which the shop part and the reservation part are drawn. The record's status decides which of the
 * rebook and cancel buttons appear. Cancelling asks for confirmation, sends a second request with
 * the same id, and closes the screen once the server reports the cancel. Each request is kept in a
 * field so a newer call or onDestroy can cancel it.
 */
package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.renridor.Configure;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.utils.DateUtils;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.Utility;
import com.renridor.views.DrawableCenteredButton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TableReservationRecordDetailActivity extends ShopDetailActivity {

    /**
     * Title codes compared with the record's title after it is parsed as an int; any other code
     * falls back to the same text as TITLE_MR.
     */
    private static final int TITLE_MR = 0;

    private static final int TITLE_MS = 1;

    private static final int TITLE_MRS = 2;


    @Override
    public boolean getShowReservation() {
        return false; //hide bottom reservation button
    }

    @Override
    public boolean getShowCouponLayout() {
        return false;
    }

    @Override
    public BaseToolbarDrawerActivity.DrawerActivityNames getDrawerActivityNames() {
        return BaseToolbarDrawerActivity.DrawerActivityNames.TABLE_RESERVATION;
    }

    /**
     * Gives no shop id; this screen sets shopInfo from the reservation detail answer instead.
     */
    @Override
    public String getShopID() {
        return null;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_shop_detail;
    }

    /**
     * Frame in the shared shop detail layout that receives the inflated reservation panel.
     */
    @BindView(R.id.fl_shop_detail_table_reservation)
    FrameLayout flTableReservationDetail;

    /**
     * Looked up in setupTableReservation rather than bound, because they live in the inflated
     * panel; they stay null until that method runs.
     */
    TextView tvReservationNum;
    TextView tvDateTime;
    TextView tvName;
    TextView tvRemark;
    TextView tvStatus;
    TextView tvReason;

    TextView tvRemarkLabel;

    DrawableCenteredButton btnReserveAgain;
    DrawableCenteredButton btnReserveCancel;
    View actionDivider;

    /**
     * Id read from the launching intent; when it is null or empty, both requests return without
     * sending anything.
     */
    String tableRevId = null;
    /**
     * Set only by a successful detail answer; setupReservationContent reads it without a null
     * check, so it runs only after that answer.
     */
    ApiResultClass.TableReservationRecord tableRecord;

    /**
     * Latest task of each kind; starting a new one cancels the previous one with interruption.
     */
    ConnectionManager.GeneralAsyncTask mGetTableReservationDetailTask;
    ConnectionManager.GeneralAsyncTask mCancelTableReservationTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply the "tableRevId" extra, or the screen keeps an empty panel and no
        // request is made.
        this.tableRevId = getIntent().getStringExtra("tableRevId");

        // The panel must exist before the request starts, because the answer handler writes into
        // its views.
        setupTableReservation();
        getReservationRecordDetail();
        setTitleName(getString(R.string.toolbar_tableReservation));
    }

    @Override
    protected void onDestroy() {
        // Answers that come after the screen has gone are dropped; a cancel already sent still
        // reaches the server.
        if (mGetTableReservationDetailTask != null) {
            mGetTableReservationDetailTask.cancel(false);
        }
        if (mCancelTableReservationTask != null) {
            mCancelTableReservationTask.cancel(false);
        }
        super.onDestroy();
    }


    /**
     * Inflated without a parent and then added to the bound frame; the text views and buttons are
     * found inside this panel, not in the activity layout.
     */
    void setupTableReservation() {
        View contentView =
                LayoutInflater.from(TableReservationRecordDetailActivity.this).inflate(R.layout.layout_reservation_detail_content, null);

        flTableReservationDetail.addView(contentView);

        tvReservationNum = (TextView) contentView.findViewById(R.id.tv_reservation_num);
        tvDateTime = (TextView) contentView.findViewById(R.id.tv_reservation_date);
        tvName = (TextView) contentView.findViewById(R.id.tv_reservation_name);
        tvRemark = (TextView) contentView.findViewById(R.id.tv_reservation_remarks);
        tvRemarkLabel = (TextView) contentView.findViewById(R.id.tv_reservation_remarks_label);
        tvStatus = (TextView) contentView.findViewById(R.id.tv_reservation_status);
        tvReason = (TextView) contentView.findViewById(R.id.tv_reservation_reason);
        btnReserveAgain = (DrawableCenteredButton) contentView.findViewById(R.id.reservation_again);
        btnReserveCancel = (DrawableCenteredButton) contentView.findViewById(R.id.reservation_cancel);
        actionDivider = contentView.findViewById(R.id.reservation_action_divider);
    }

    void getReservationRecordDetail() {
        if (tableRevId == null || tableRevId.isEmpty()) {
            return;
        }
        if (mGetTableReservationDetailTask != null) {
            // Cancelling a request still in flight keeps an older answer from overwriting the
            // newer one.
            mGetTableReservationDetailTask.cancel(true);
        }

        // The anonymous TypeToken subclass keeps the generic result type so the response can be
        // parsed into GetTableReservationDetailResult.
        Type type = new TypeToken<ApiResultClass.GetTableReservationDetailResult>() {
        }.getType();

        (mGetTableReservationDetailTask =
                new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetTableReservationDetailResult>(Configure.getTableReservationRecordDetail(),
                        new ApiResultClass.MakeReservationParams.GetReservationRecordDetailParams(TableReservationRecordDetailActivity.this, tableRevId), type) {

                    @Override
                    public void onPostExecute(ApiResultClass
                                                      .GetTableReservationDetailResult result) {
                        super.onPostExecute(result);

                        // A null result returns with no alert and leaves the screen as it was.
                        if (result == null) {
                            return;
                        }

                        // Both shopInfo and tableRecord are replaced before drawing, since
                        // setupContent draws the shop part and the reservation part from them.
                        if (result.isStatusOK()) {
                            shopInfo = result.detailResult.shopInfo;
                            tableRecord = result.detailResult.tableRecord;
                            setupContent();
                        } else {
                            // An error without a message shows nothing.
                            if (result.errorMsg != null && result.errorMsg.length() > 0) {
                                Utility.showAlert(TableReservationRecordDetailActivity.this, null, result.errorMsg,
                                        getString(R.string.ok), null, null, null, true);
                            }
                        }
                    }
                }).setProgressBar(pb);
        mGetTableReservationDetailTask.exec();
    }


    void setupContent() {
        setupShopDetailContent();
        setupReservationContent();
    }

    void setupReservationContent() {

        tvReservationNum.setText(tableRecord.reserveNo);
        tvDateTime.setText(
                Utility.getAppDateFormatWithWeekDay(tableRecord.revDate) + "\n" + DateUtils
                        .timeStringToLanguageSpecificTime(tableRecord.revTime, this, Constants.currentLanguage));

        // Plain seat text kept as the fallback. If guest is "4", the plural form for 4 replaces
        // it. If guest is empty or not a number, parseInt throws, the exception is caught, and
        // this fallback stays.
        String seatString = getString(R.string.reservation_result_seat, tableRecord.guest);

        try {
            seatString =
                    getResources().getQuantityString(R.plurals.reservation_result_seats, Integer.parseInt(tableRecord.guest), Integer.parseInt(tableRecord.guest));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title must parse as an int here; unlike the guest count, this parse is outside the
        // try.
        tvName.setText(switchNameWithTitleByLanguage(Integer.valueOf(tableRecord.title), tableRecord.name) + " " + seatString);

        // A null or empty remark hides both the label and the text; otherwise only the text is
        // set.
        if (tableRecord.revRemark == null || tableRecord.revRemark.length() == 0) {
            tvRemark.setVisibility(View.GONE);
            tvRemarkLabel.setVisibility(View.GONE);
        } else {
            tvRemark.setText(tableRecord.revRemark);
        }

        tvStatus.setText(tableRecord.getDisplayStatus(this));


        // Success shows only cancel, pending shows both buttons, and rejected shows rebook with
        // the reason. Any other status shows only rebook. The divider is visible only when both
        // buttons are.
        if (tableRecord.isSuccess()) {
            btnReserveAgain.setVisibility(View.GONE);
            actionDivider.setVisibility(View.GONE);
            btnReserveCancel.setVisibility(View.VISIBLE);
            tvReason.setText("");

            tvStatus.setTextColor(getResources().getColor(R.color.reserve_success));
        } else if (tableRecord.isPending()) {
            btnReserveAgain.setVisibility(View.VISIBLE);
            actionDivider.setVisibility(View.VISIBLE);
            btnReserveCancel.setVisibility(View.VISIBLE);
            tvReason.setText("");

            tvStatus.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (tableRecord.isRejected()) {
            btnReserveAgain.setVisibility(View.VISIBLE);
            actionDivider.setVisibility(View.GONE);
            btnReserveCancel.setVisibility(View.GONE);
            tvReason.setText("* " + tableRecord.rejectReason);

            tvStatus.setTextColor(getResources().getColor(R.color.reserve_rejected));
        } else {
            btnReserveAgain.setVisibility(View.VISIBLE);
            actionDivider.setVisibility(View.GONE);
            btnReserveCancel.setVisibility(View.GONE);
            tvReason.setText("");

            tvStatus.setTextColor(getResources().getColor(R.color.reserve_rejected));
        }


        // Listeners are set each time the content is drawn; every call replaces the previous
        // listener.
        btnReserveCancel.setOnClickListener(v -> {
            showCancelReservationDialog();
        });

        btnReserveAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When enableReservation is "2", the suspended-reservation message is shown
                // instead of the input screen.
                if (shopInfo.enableReservation != null && shopInfo.enableReservation.equals("2")) {
                    DialogUtils.fastShowNormalTextSimpleDialog(TableReservationRecordDetailActivity.this, getString(R.string.shop_reserve_suspended_dialog));
                } else {
                    Intent intent = new Intent(TableReservationRecordDetailActivity.this, TableReservationInputActivity.class);
                    // The input screen receives the shop and this reservation's id.
                    intent.putExtra("ShopItem", shopInfo);
                    intent.putExtra("tableRevId", tableRevId);
                    startActivity(intent);
                }
            }
        });


    }


    /**
     * Only the positive button sends the cancel; the negative handler is empty.
     */
    private void showCancelReservationDialog() {
        SimpleDialogFragment.Builder builder = new SimpleDialogFragment.Builder();
        builder.setNormalText(getString(R.string.reservation_cancel_popup_msg)).setPositiveButtonText(getString(R.string.confirm)).hasNegativeButton().setNegativeButtonText(getString(R.string.cancel))
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        cancelReservation();
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                });
        SimpleDialogFragment dialogFragment = builder.build();
        dialogFragment.show(getSupportFragmentManager(), "Cancel Reservation");

    }


    void cancelReservation() {
        // Same guards as the detail request: no id means no call, and an older cancel task is
        // interrupted.
        if (tableRevId == null || tableRevId.isEmpty()) {
            return;
        }
        if (mCancelTableReservationTask != null) {
            mCancelTableReservationTask.cancel(true);
        }

        Type type = new TypeToken<ApiResultClass.GetCancelReservationResult>() {
        }.getType();

        (mCancelTableReservationTask =
                new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetCancelReservationResult>(Configure.getCancelTableReservationURL(),
                        new ApiResultClass.MakeReservationParams.GetReservationRecordDetailParams(TableReservationRecordDetailActivity.this, tableRevId), type) {

                    @Override
                    public void onPostExecute(ApiResultClass
                                                      .GetCancelReservationResult result) {
                        super.onPostExecute(result);

                        if (result == null) {
                            return;
                        }

                        if (result.isStatusOK()) {
                            // The screen closes only when the answer's data reports isCancel;
                            // otherwise it stays open with no message.
                            if (result.data.isCancel) {
                                finish();
                            }
                        } else {
                            if (result.errorMsg != null && result.errorMsg.length() > 0) {
                                Utility.showAlert(TableReservationRecordDetailActivity.this, null, result.errorMsg,
                                        getString(R.string.ok), null, null, null, true);
                            }
                        }
                    }
                }).setProgressBar(pb);
        mCancelTableReservationTask.exec();
    }

    /**
     * Builds the localized "title plus name" text. For example, code 1 with a name uses the Ms
     * string; code 7 uses the Mr string.
     */
    private String switchNameWithTitleByLanguage(int titleCode, String name) {
        switch (titleCode) {
            case TITLE_MR: {
                return getString(R.string.reservation_label_mr_with_name, name);
            }
            case TITLE_MS: {
                return getString(R.string.reservation_label_ms_with_name, name);
            }
            case TITLE_MRS: {
                return getString(R.string.reservation_label_mrs_with_name, name);

            }
            default: {
                return getString(R.string.reservation_label_mr_with_name, name);
            }
        }
    }


}
