/*
 * Binds the feedback screen's views to AdviceActivity: the text input, the character counter and
 * three category radio buttons. Each is found by id and cast to its field type, and the finder
 * throws when one is absent. unbind sets all five fields to null.
 */
package com.brivanor.banya.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

public class AdviceActivity$$ViewBinder<T extends com.brivanor.banya.ui.AdviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedbackitem, "field 'feedbackitem'");
    target.feedbackitem = finder.castView(view, R.id.feedbackitem, "field 'feedbackitem'");
    view = finder.findRequiredView(source, R.id.feedbackcount, "field 'feedbackcount'");
    target.feedbackcount = finder.castView(view, R.id.feedbackcount, "field 'feedbackcount'");
    // The id radioSoftbug is bound to the field radioSofebug. The two names differ, so renaming
    // either side needs a matching change here.
    view = finder.findRequiredView(source, R.id.radioSoftbug, "field 'radioSofebug'");
    target.radioSofebug = finder.castView(view, R.id.radioSoftbug, "field 'radioSofebug'");
    view = finder.findRequiredView(source, R.id.radiocontext, "field 'radiocontext'");
    target.radiocontext = finder.castView(view, R.id.radiocontext, "field 'radiocontext'");
    view = finder.findRequiredView(source, R.id.radioother, "field 'radioother'");
    target.radioother = finder.castView(view, R.id.radioother, "field 'radioother'");
  }

  @Override public void unbind(T target) {
    target.feedbackitem = null;
    target.feedbackcount = null;
    target.radioSofebug = null;
    target.radiocontext = null;
    target.radioother = null;
  }
}
