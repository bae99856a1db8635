/*
 * Inflates or binds the box_home_menu_grid_row layout, exposing the root and one inner
 * LinearLayout with id row. With a single required child, bind skips the labeled-block pattern and
 * checks row directly.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

/**
 * A view binding for the box_home_menu_grid_row XML layout file.
 */
public final class BoxHomeMenuGridRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout row;

  private BoxHomeMenuGridRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout row) {
    this.rootView = rootView;
    this.row = row;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoxHomeMenuGridRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BoxHomeMenuGridRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The root is attached here just when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.box_home_menu_grid_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BoxHomeMenuGridRowBinding bind(@NonNull View rootView) {
    // findChildViewById searches the children of rootView and their descendants, so row must sit
    // below the root. A null result means the id is absent.
    LinearLayout row = ViewBindings.findChildViewById(rootView, R.id.row);
    if (row == null) {
      // The message names the missing view by its resource name, ending in id/row.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.row)));
    }

    return new BoxHomeMenuGridRowBinding((LinearLayout) rootView, row);
  }
}
