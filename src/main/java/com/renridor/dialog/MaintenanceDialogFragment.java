/*
 * Shows a message that the user cannot dismiss, with the email addresses and telephone numbers in
 * it turned into links. newInstance stores the message in the fragment arguments, which
 * onCreateView reads back each time the view is built.
 */
package com.renridor.dialog;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renridor.R;
import com.renridor.utils.LinkifyUtils;

public class MaintenanceDialogFragment extends BaseDialogFragment {

    private String normalText;

    public static MaintenanceDialogFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString("message", message);

        MaintenanceDialogFragment fragment = new MaintenanceDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_maintenance, container, false);

        // Without arguments the text stays null and the view shows nothing.
        if (getArguments() != null) {
            normalText = getArguments().getString("message");
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Blocks dismissal by the back button and by touching outside, so the dialog stays until
        // code dismisses it.
        setCancelable(false);

        TextView normalTextView = rootView.findViewById(R.id.dialog_normal_text);
        normalTextView.setText(normalText);
        // Email links are added first, then LinkifyUtils handles telephone numbers in the same
        // text.
        Linkify.addLinks(normalTextView, Linkify.EMAIL_ADDRESSES);
        LinkifyUtils.linkifyHKTelephoneNumbers(normalTextView);

        // Consume clicks on the root so they do nothing
        rootView.findViewById(R.id.dialog_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return rootView;
    }
}
