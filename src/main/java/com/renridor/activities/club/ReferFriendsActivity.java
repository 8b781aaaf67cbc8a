/*
 * Shows the member's referral code, fetches the member profile to fill in the referral quota
 * texts, and lets the user share the code together with a store link. The code comes from the
 * launching intent's referral_code extra and is read again when sharing. The subtitle and the
 * remaining quota stay hidden until the profile request succeeds.
 */
package com.renridor.activities.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.api.CEHLObserver;
import com.renridor.api.ConnectionManager;
import com.renridor.api.ResponseParser;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.data.Member;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DeviceUtils;
import com.renridor.utils.PreferenceUtils;

public class ReferFriendsActivity extends BaseToolbarDrawerActivity {

    @BindView(R.id.refer_friends_code) TextView referralCodeText;

    @BindView(R.id.refer_friends_quota) TextView referralQuota;

    @BindView(R.id.refer_friends_subtitle) TextView referralSubtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bound text views are used right after this call, so the layout has to be in place by
        // then.
        declareActivityContent(R.layout.activity_refer_friends, getString(R.string.toolbar_refer_friends), true, true);

        // A missing referral_code extra yields null, which leaves the code text empty.
        referralCodeText.setText(getIntent().getStringExtra("referral_code"));
        
        // The profile request is keyed by the current app language and the device id; the result
        // arrives through the observer below.
        ConnectionManager.getMemberProfile(PreferenceUtils.getCurrentLanguage(this), DeviceUtils.getUUID(this))
                .subscribe(new CEHLObserver(this) {
                    @Override
                    public void onNext(String s) {
                        try {
                            // Base handling runs before parsing. Any exception from it or from
                            // parsing, including a missing member detail, goes to onError, and the
                            // quota views then stay hidden.
                            super.onNext(s);
                            Member data = ResponseParser.parseDataObject(s, Member.class);

                            // The formatted string is parsed as HTML, so markup in the string
                            // resource shows as styled text; a max quota of 5, for instance, is
                            // substituted first and then rendered.
                            Spanned subtitle = Html.fromHtml(getString(R.string.refer_friends_subtitle, data.getMemberDetail().getMaxReferralQuota()));
                            referralSubtitle.setText(subtitle);
                            referralSubtitle.setVisibility(View.VISIBLE);

                            Spanned quota = Html.fromHtml(getString(R.string.refer_friends_remaining_quota, data.getMemberDetail().getReferralQuota()));
                            referralQuota.setText(quota);
                            referralQuota.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @OnClick(R.id.refer_friends_share_button) void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The message combines the same referral_code extra with the store URL; no chooser is
        // wrapped around the intent.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.refer_friends_message, getIntent().getStringExtra("referral_code"), Configure.getPlayStoreURL()));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

        Flurry.logClickEvent(Flurry.SECTION_SHARE_REFERRAL_CODE);
    }
}
