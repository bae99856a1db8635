/*
 * Binds the view_loading_icon layout, which is a single ImageView serving as both the root and the
 * progress field. bind does no id lookups. It rejects a null root and casts it, so a root of
 * another type fails with ClassCastException.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

public final class ViewLoadingIconBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView progress;

  private ViewLoadingIconBinding(@NonNull ImageView rootView, @NonNull ImageView progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadingIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_loading_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingIconBinding bind(@NonNull View rootView) {
    // The check is made here because the casts below would accept null and produce a binding with
    // null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // progress and getRoot refer to the same ImageView.
    ImageView progress = (ImageView) rootView;

    return new ViewLoadingIconBinding((ImageView) rootView, progress);
  }
}
