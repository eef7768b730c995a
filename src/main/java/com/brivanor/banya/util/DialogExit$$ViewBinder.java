/*
 * Copies each view the exit dialog needs from an inflated layout into the matching field of a
 * DialogExit target, and clears those fields again. bind looks up each of the eight views by
 * resource id in the given source, casts it to the field's declared type and assigns it. unbind
 * sets the same eight fields back to null. ButterKnife.bind on a DialogExit reaches this binder,
 * so the layout passed there must contain every one of these ids.
 */
package com.brivanor.banya.util;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

public class DialogExit$$ViewBinder<T extends com.brivanor.banya.util.DialogExit> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with an error that names the given field text when the id is not in
    // the source, so binding stops at the first missing view.
    view = finder.findRequiredView(source, R.id.tvPrompt, "field 'tvPrompt'");
    target.tvPrompt = finder.castView(view, R.id.tvPrompt, "field 'tvPrompt'");
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = finder.castView(view, R.id.money, "field 'money'");
    view = finder.findRequiredView(source, R.id.tvCancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tvCancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.cancle, "field 'cancle'");
    target.cancle = finder.castView(view, R.id.cancle, "field 'cancle'");
    view = finder.findRequiredView(source, R.id.tvConfirm, "field 'tvConfirm'");
    target.tvConfirm = finder.castView(view, R.id.tvConfirm, "field 'tvConfirm'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'confirm'");
    target.confirm = finder.castView(view, R.id.confirm, "field 'confirm'");
    view = finder.findRequiredView(source, R.id.tvExit, "field 'tvExit'");
    target.tvExit = finder.castView(view, R.id.tvExit, "field 'tvExit'");
    view = finder.findRequiredView(source, R.id.realExit, "field 'realExit'");
    target.realExit = finder.castView(view, R.id.realExit, "field 'realExit'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field lets the target drop its references to the views once the dialog is no
    // longer used.
    target.tvPrompt = null;
    target.money = null;
    target.tvCancel = null;
    target.cancle = null;
    target.tvConfirm = null;
    target.confirm = null;
    target.tvExit = null;
    target.realExit = null;
  }
}
