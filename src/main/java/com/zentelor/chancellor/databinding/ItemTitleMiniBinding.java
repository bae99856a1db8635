/*
 * Wraps a layout whose root is a single TextView: inflate builds it and hands the root to bind,
 * which rejects null and casts it to TextView.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

public final class ItemTitleMiniBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemTitleMiniBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTitleMiniBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTitleMiniBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToRoot stays false so inflate returns the new
    // view, and attaching is done by hand below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_title_mini, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTitleMiniBinding bind(@NonNull View rootView) {
    // The explicit check turns a null root into an exception naming rootView despite the
    // annotation; a root that is not a TextView fails in the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemTitleMiniBinding((TextView) rootView);
  }
}
