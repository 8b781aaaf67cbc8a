/*
 * Binds the referral screen's code, quota and subtitle text views into the activity and routes
 * taps on the share button to share. The base binding handles the shared toolbar and drawer views
 * first. unbind clears the three fields, detaches the share listener, calls the base unbind, and
 * throws if called twice.
 */
package com.renridor.activities.club;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;

public class ReferFriendsActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private ReferFriendsActivity target;

  /**
   * Held only so unbind can detach the share listener; the activity has no field for this button.
   */
  private View shareButtonView;

  public ReferFriendsActivity_ViewBinding(ReferFriendsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReferFriendsActivity_ViewBinding(final ReferFriendsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.referralCodeText = Utils.findRequiredViewAsType(source, R.id.refer_friends_code, "field 'referralCodeText'", TextView.class);
    target.referralQuota = Utils.findRequiredViewAsType(source, R.id.refer_friends_quota, "field 'referralQuota'", TextView.class);
    target.referralSubtitle = Utils.findRequiredViewAsType(source, R.id.refer_friends_subtitle, "field 'referralSubtitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.refer_friends_share_button, "method 'share'");
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.share();
      }
    });
  }

  @Override
  public void unbind() {
    ReferFriendsActivity target = this.target;
    // Nulling the target marks the binding as cleared, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.referralCodeText = null;
    target.referralQuota = null;
    target.referralSubtitle = null;

    shareButtonView.setOnClickListener(null);
    shareButtonView = null;

    super.unbind();
  }
}
