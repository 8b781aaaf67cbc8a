/*
 * Binds the tutorial's close button to the activity's field and routes taps on it to
 * clickedButton. Unlike the other screens' bindings it has no base binding, so unbind only clears
 * that field and detaches the listener, and it throws if the binding was already cleared.
 */
package com.renridor.activities.club;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.views.DrawableCenteredButton;

public class TutorialActivity_ViewBinding implements Unbinder {
  private TutorialActivity target;

  private View fullScreenDialogButtonView;

  /**
   * Looks the button up from the window's decor view, so the activity's layout must already be
   * set.
   */
  public TutorialActivity_ViewBinding(TutorialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TutorialActivity_ViewBinding(final TutorialActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.full_screen_dialog_button, "field 'fullScreenDialogButton' and method 'clickedButton'");
    target.fullScreenDialogButton = Utils.castView(view, R.id.full_screen_dialog_button, "field 'fullScreenDialogButton'", DrawableCenteredButton.class);
    fullScreenDialogButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedButton();
      }
    });
  }

  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fullScreenDialogButton = null;

    fullScreenDialogButtonView.setOnClickListener(null);
    fullScreenDialogButtonView = null;
  }
}
