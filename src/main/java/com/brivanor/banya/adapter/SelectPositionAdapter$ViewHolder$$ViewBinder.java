/*
 * Binds and unbinds the four views of a SelectPositionAdapter.ViewHolder. ButterKnife looks this
 * class up when the holder calls ButterKnife.bind. bind finds each id in the row view, casts it to
 * the field's type and stores it, and unbind clears the same fields.
 */
package com.brivanor.banya.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanor.banya.R;

public class SelectPositionAdapter$ViewHolder$$ViewBinder<T extends SelectPositionAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent from the row
    // layout.
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findRequiredView(source, R.id.text1, "field 'text1'");
    target.text1 = finder.castView(view, R.id.text1, "field 'text1'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tv_distance'");
    target.tv_distance = finder.castView(view, R.id.tv_distance, "field 'tv_distance'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.text = null;
    target.text1 = null;
    target.tv_distance = null;
    target.image = null;
  }
}
