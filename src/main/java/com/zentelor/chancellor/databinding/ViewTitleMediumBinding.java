/*
 * Binds the view_title_medium layout, whose root is a single TextView with no children to look up,
 * so the binding only holds the root.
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

public final class ViewTitleMediumBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ViewTitleMediumBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTitleMediumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTitleMediumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Added after a detached inflate so root is the TextView itself, not the parent. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_title_medium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTitleMediumBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at run time, hence the explicit check. A root that is
    // not a TextView fails the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewTitleMediumBinding((TextView) rootView);
  }
}
