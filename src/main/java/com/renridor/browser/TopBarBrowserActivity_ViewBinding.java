/*
 * Binds TopBarBrowserActivity's views for the ButterKnife.bind call in its onCreate. It sets
 * closeButton and webView from the given root view and routes close-button clicks, debounced, to
 * clickedCloseButton. unbind undoes all of this and may be called only once.
 */
package com.renridor.browser;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.asksira.webviewsuite.WebViewSuite;
import com.renridor.R;

public class TopBarBrowserActivity_ViewBinding implements Unbinder {
  private TopBarBrowserActivity target;

  private View closeButtonView;

  /**
   * With no root given, binds against the activity's window decor view, so the layout must already
   * be set.
   */
  public TopBarBrowserActivity_ViewBinding(TopBarBrowserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopBarBrowserActivity_ViewBinding(final TopBarBrowserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if close_button is missing from the layout; the description text
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'clickedCloseButton'");
    target.closeButton = Utils.castView(view, R.id.close_button, "field 'closeButton'", ImageView.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedCloseButton();
      }
    });
    // web_view must exist and be a WebViewSuite, or binding fails.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebViewSuite.class);
  }

  @Override
  public void unbind() {
    TopBarBrowserActivity target = this.target;
    // A second unbind fails fast because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.webView = null;

    // Removing the listener drops its reference to the activity.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
