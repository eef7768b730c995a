/*
 * Connects SettingActivity to its layout: two views are stored in fields, and nine views get click
 * listeners that call the matching handler on the target. Each lookup uses findRequiredView, so a
 * layout that lacks any of these ids fails at bind time. The quoted description in that failure
 * names the missing field or method.
 */
package com.brivanor.banya.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.version, "field 'version'");
    target.version = finder.castView(view, R.id.version, "field 'version'");
    // The banben view is used twice: it is stored in the banben field and also gets the click that
    // runs setBanben.
    view = finder.findRequiredView(source, R.id.banben, "field 'banben' and method 'setBanben'");
    target.banben = finder.castView(view, R.id.banben, "field 'banben'");
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables them, so a
    // quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setBanben();
      }
    });
    view = finder.findRequiredView(source, R.id.go_mark, "method 'setGoMark'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setGoMark();
      }
    });
    view = finder.findRequiredView(source, R.id.feedback, "method 'setFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setFeedback();
      }
    });
    view = finder.findRequiredView(source, R.id.use_instruction, "method 'setUseInstruction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setUseInstruction();
      }
    });
    view = finder.findRequiredView(source, R.id.real_service, "method 'setRealService'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setRealService();
      }
    });
    view = finder.findRequiredView(source, R.id.about_us, "method 'setAboutUs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setAboutUs();
      }
    });
    view = finder.findRequiredView(source, R.id.real_tell, "method 'setRealTell'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setRealTell();
      }
    });
    // This button only opens a confirmation dialog through setBtnSettingLogout; the logout request
    // is sent from that dialog.
    view = finder.findRequiredView(source, R.id.btn_setting_logout, "method 'setBtnSettingLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setBtnSettingLogout();
      }
    });
    view = finder.findRequiredView(source, R.id.real_account_rule, "method 'setRealAccountRule'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setRealAccountRule();
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listeners stay set on their views and still
   * reference the target.
   */
  @Override public void unbind(T target) {
    target.version = null;
    target.banben = null;
  }
}
