/*
 * Binds the dialog_internet_quality_settings_select_target layout, exposing its container,
 * navigation bar and editable target row as fields. Both inflate overloads feed bind, which looks
 * up each child by id and builds the object only if all are present. Unlike the sibling bindings,
 * the container lookup runs before the root is cast to LinearLayout, so a missing container is
 * reported even if the root has the wrong type.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class DialogInternetQualitySettingsSelectTargetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child LinearLayout with id container, separate from the root; dialog is the root itself.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final EditableValueRowItemView testTarget;

  private DialogInternetQualitySettingsSelectTargetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull LinearLayout dialog, @NonNull EditNavBar navbar,
      @NonNull EditableValueRowItemView testTarget) {
    this.rootView = rootView;
    this.container = container;
    this.dialog = dialog;
    this.navbar = navbar;
    this.testTarget = testTarget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInternetQualitySettingsSelectTargetBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInternetQualitySettingsSelectTargetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only supplies the LayoutParams type for the root's
    // layout attributes.
    View root = inflater.inflate(R.layout.dialog_internet_quality_settings_select_target, parent, false);
    // When this is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInternetQualitySettingsSelectTargetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so a missing container is reported as a NullPointerException before the
      // cast below can fail.
      LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
      if (container == null) {
        id = R.id.container;
        break missingId;
      }

      // A non-LinearLayout root throws ClassCastException here, after the container was found.
      LinearLayout dialog = (LinearLayout) rootView;

      EditNavBar navbar = ViewBindings.findChildViewById(rootView, R.id.navbar);
      if (navbar == null) {
        id = R.id.navbar;
        break missingId;
      }

      // The view with id test_target must be an EditableValueRowItemView; another type fails this
      // assignment with ClassCastException.
      EditableValueRowItemView testTarget = ViewBindings.findChildViewById(rootView, R.id.test_target);
      if (testTarget == null) {
        id = R.id.test_target;
        break missingId;
      }

      return new DialogInternetQualitySettingsSelectTargetBinding((LinearLayout) rootView,
          container, dialog, navbar, testTarget);
    }
    // Reached only by a break, with id holding the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
