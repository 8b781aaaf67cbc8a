/*
 * Shows the member's QR code in an untitled dialog with a transparent window. The code string
 * travels in the fragment arguments and is rendered as a 500 by 500 bitmap. The background image
 * and the name and ID labels come from static state on CEHLApplication. While the dialog is
 * resumed, the host activity's brightness toggle is on, and onPause turns it off again.
 */
package com.renridor.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renridor.CEHLApplication;
import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.utils.QRCodeUtils;

public class QRCodeDialogFragment extends BaseDialogFragment {

    /**
     * The string is kept in the arguments Bundle under "qrCode", which onCreateView reads back, so
     * it survives re-creation of the fragment.
     */
    public static QRCodeDialogFragment createQRCodeDialogFragment(String qrCode) {
        QRCodeDialogFragment qrCodeDialogFragment = new QRCodeDialogFragment();

        Bundle args = new Bundle();
        args.putString("qrCode", qrCode);
        qrCodeDialogFragment.setArguments(args);

        return qrCodeDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.dialog_qr_code, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageView qrCodeImg = parentView.findViewById(R.id.qr_code_img);
        qrCodeImg.setImageBitmap(QRCodeUtils.generateQRCodeFromString(getArguments().getString("qrCode"), 500, 500));

        ImageView qrCodeBg = parentView.findViewById(R.id.qr_code_bg);
        // Both checks need memberProfile and the family group detail to be non-null. The kid
        // background takes precedence over the family-group one, and otherwise the layout's own
        // background stays.
        if (CEHLApplication.memberProfile != null && CEHLApplication.getFamilyGroupDetail() != null) {
            if (CEHLApplication.getFamilyGroupDetail().isKid()) {
                qrCodeBg.setImageDrawable(getResources().getDrawable(R.drawable.kids_member_qr));
            } else if (CEHLApplication.memberProfile.isInFamilyGroup()) {
                qrCodeBg.setImageDrawable(getResources().getDrawable(R.drawable.member_fg_qr));
            }
        }

        TextView memberName = parentView.findViewById(R.id.member_name);
        TextView memberID = parentView.findViewById(R.id.member_id);
        // Without member detail, the name and ID views keep whatever text the layout gives them.
        if (CEHLApplication.getMemberDetail() != null) {
            memberName.setText(CEHLApplication.getMemberDetail().getName());
            memberID.setText(getString(R.string.card_memberID, CEHLApplication.getMemberDetail().getId()));
        }
        return parentView;
    }

    @Override
    public void onResume() {
        // The host must be a BaseToolbarDrawerActivity or this cast throws ClassCastException.
        // onPause reverses the same toggle.
        super.onResume();
        ((BaseToolbarDrawerActivity) getActivity()).toggleBrightness(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((BaseToolbarDrawerActivity) getActivity()).toggleBrightness(false);
    }

}
