/*
 * Wraps the activity_app_appearance layout, whose root is a LinearLayout holding one required
 * child LinearLayout exposed as container. inflate builds the tree and passes it to bind, which
 * checks for that child and throws a NullPointerException naming the id when it is absent.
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

public final class ActivityAppAppearanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  private ActivityAppAppearanceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppAppearanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppAppearanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params during inflation; adding happens below, and a null
    // parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.activity_app_appearance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppAppearanceBinding bind(@NonNull View rootView) {
    // The id is read from the Material library's R class rather than this app's R, so the lookup
    // matches whichever child carries that library-declared container id.
    int id = com.google.android.material.R.id.container;
    LinearLayout container = ViewBindings.findChildViewById(rootView, id);
    if (container == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast, not looked up, so a layout whose top element is not a LinearLayout throws
    // ClassCastException here.
    return new ActivityAppAppearanceBinding((LinearLayout) rootView, container);
  }
}
