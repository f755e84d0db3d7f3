/*
 * Finds the DLNA help screen's step text view, failing with an error if the layout lacks it, and
 * stores it in the activity's field. unbind clears that field again.
 */
package com.zalvivia.league.ui.phone.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zalvivia.league.R;
import com.zalvivia.league.StringDecryptor;

public class DlnaHelpActivity$$ViewBinder<T extends DlnaHelpActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dlna_step_text, StringDecryptor.decrypt(""));
    target.dlnaStepText = finder.castView(view, R.id.dlna_step_text, StringDecryptor.decrypt(""));
  }

  @Override
  public void unbind(T target) {
    target.dlnaStepText = null;
  }
}
