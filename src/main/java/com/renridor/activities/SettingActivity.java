/*
 * Settings screen that shows the current language, lets the user switch language or log out, and
 * links the terms text. onCreate sets up the drawer layout, shows the logout controls only for a
 * logged-in user, and marks the active language. A language tap saves the locale and a
 * just-changed flag, then restarts the process. A logout tap asks for confirmation first. Only a
 * confirmed logout clears the session and reopens MainActivity in a fresh task.
 */
package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.utils.LinkifyUtils;
import com.renridor.utils.PreferenceUtils;
import com.jakewharton.processphoenix.ProcessPhoenix;

public class SettingActivity extends BaseToolbarDrawerActivity {
    @BindView(R.id.select_language_en)
    TextView tvSelectEn;
    @BindView(R.id.select_language_zh)
    TextView tvSelectTc;
    @BindView(R.id.select_language_cn)
    TextView tvSelectSc;
    @BindView(R.id.select_language_en_underline)
    View selectEnUnderline;
    @BindView(R.id.select_language_zh_underline)
    View selectTcUnderline;
    @BindView(R.id.select_language_cn_underline)
    View selectScUnderline;
    @BindView(R.id.logout_bg)
    View logoutBg;
    @BindView(R.id.logout_text)
    View logoutText;
    @BindView(R.id.logout_icon)
    View logoutIcon;
    @BindView(R.id.settings_tnc)
    TextView tnc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound fields are used from here on without a bind call in this class, so they must
        // be filled by the time this returns.
        declareActivityContent(R.layout.activity_setting, getString(R.string
                .toolbar_setting), true, true);
        iAmDrawerActivity(DrawerActivityNames.SETTING);

        // Logout controls are made visible only when logged in; otherwise they keep the visibility
        // the layout gives them.
        if(PreferenceUtils.getLoggedIn(this)) {
            logoutBg.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        // Turns the terms text into a link that uses the path /generalTnc.
        LinkifyUtils.linkifyTNC(this, tnc, "/generalTnc");

        tvSelectEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set language and restart application
                changeLocale("en");
            }
        });

        tvSelectTc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set language and restart application
                changeLocale("zh");
            }
        });

        tvSelectSc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set language and restart application
                changeLocale("cn");
            }
        });
        // Marks the stored language by showing only its underline and making its button
        // unclickable, so tapping the active language does not restart the app. For example, "sc"
        // shows only the simplified-Chinese underline and leaves the English and traditional
        // buttons clickable. Any value other than "tc" or "sc" falls through to the English case.
        String language = PreferenceUtils.getCurrentLanguage(this);
        switch (language){
            case "tc":
                selectEnUnderline.setVisibility(View.INVISIBLE);
                selectTcUnderline.setVisibility(View.VISIBLE);
                selectScUnderline.setVisibility(View.INVISIBLE);
                tvSelectTc.setClickable(false);
                break;
            case "sc":
                selectEnUnderline.setVisibility(View.INVISIBLE);
                selectTcUnderline.setVisibility(View.INVISIBLE);
                selectScUnderline.setVisibility(View.VISIBLE);
                tvSelectSc.setClickable(false);
                break;
            case "en":
            default:
                selectEnUnderline.setVisibility(View.VISIBLE);
                selectTcUnderline.setVisibility(View.INVISIBLE);
                selectScUnderline.setVisibility(View.INVISIBLE);
                tvSelectEn.setClickable(false);
                break;
        }
    }

    /**
     * Only the background and the icon are clickable here; the logout text view is not.
     */
    @OnClick({R.id.logout_bg, R.id.logout_icon})
    void clickedLogout() {
        showLogoutConfirmation();
    }

    private void showLogoutConfirmation() {
        // Only the positive button leads to logout; the negative listener does nothing.
        DialogFragment logoutConfirmDialog = new SimpleDialogFragment.Builder()
                .setNormalText(getString(R.string.setting_logout_confirm_dialog))
                .setNegativeButtonText(getString(R.string.cancel))
                .setPositiveButtonText(getString(R.string.confirm))
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        performLogout();
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                }).build();
        // The dialog is added to the fragment manager under the tag "Logout Confirm".
        logoutConfirmDialog.show(getSupportFragmentManager(), "Logout Confirm");
    }

    private void changeLocale(String locale) {
        //set language and restart application
        PreferenceUtils.changeLocale(this, locale);
        // Saving both values before the restart means the new process can read them when it
        // starts.
        PreferenceUtils.setJustChangedLanguage(this, true);
        restartApplication();
    }

    private void performLogout() {
        // The controls are hidden after logout, so the screen matches the logged-out state if it
        // is seen again.
        logout();
        logoutIcon.setVisibility(View.GONE);
        logoutBg.setVisibility(View.GONE);
        logoutText.setVisibility(View.GONE);
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK removes the existing activities, including this one, so Back
        // cannot return to the logged-in settings.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Unlike the language picker, this restarts at once instead of posting the restart through a
     * Handler.
     */
    private void restartApplication() {
        finishAffinity();
        Intent intent = new Intent(this, MainActivity.class);
        ProcessPhoenix.triggerRebirth(this, intent);
    }
}
