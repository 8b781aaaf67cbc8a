/*
 * Looks up the three language buttons of the language picker and stores them in the activity, and
 * clears them again on unbind. It has no parent binding, so the fields here are the whole binding.
 */
package com.renridor.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.R;

public class SelectLanguageActivity_ViewBinding implements Unbinder {
  private SelectLanguageActivity target;

  public SelectLanguageActivity_ViewBinding(SelectLanguageActivity target) {
    // Searches the window's decor view, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SelectLanguageActivity_ViewBinding(SelectLanguageActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView.
    target.tvSelectEn = Utils.findRequiredViewAsType(source, R.id.select_language_en, "field 'tvSelectEn'", TextView.class);
    target.tvSelectTc = Utils.findRequiredViewAsType(source, R.id.select_language_zh, "field 'tvSelectTc'", TextView.class);
    target.tvSelectCn = Utils.findRequiredViewAsType(source, R.id.select_language_cn, "field 'tvSelectCn'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectLanguageActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelectEn = null;
    target.tvSelectTc = null;
    // With no parent binding, clearing these three fields ends the unbind.
    target.tvSelectCn = null;
  }
}
