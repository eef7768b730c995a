/*
 * Binds the login screen: the two text fields and the code button are assigned, and click
 * listeners call the three handlers. DebouncingOnClickListener ignores a second click that arrives
 * before the first one has finished dispatching, so a fast double tap runs the handler once.
 * unbind clears only the three fields; the listeners stay on the views.
 */
package com.brivanor.banya.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    // bt_code both fills btCode and gets a listener, which is why its description names the field
    // and the method.
    view = finder.findRequiredView(source, R.id.bt_code, "field 'btCode' and method 'setBtCode'");
    target.btCode = finder.castView(view, R.id.bt_code, "field 'btCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.setBtCode();
      }
    });
    // bt_login and the register text view are only click targets and keep no field.
    view = finder.findRequiredView(source, R.id.bt_login, "method 'setBtLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.setBtLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register_resure_company, "method 'setTvRegisterResureCompany'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.setTvRegisterResureCompany();
      }
    });
  }

  @Override public void unbind(T target) {
    target.etPhone = null;
    target.etCode = null;
    target.btCode = null;
  }
}
