/*
 * Binds the add_to_main_screen layout, whose whole tree is one ButtonItemView root. inflate builds
 * the view and bind wraps it without any child lookups, so getRoot and the button field expose the
 * same view.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonItemView;

public final class AddToMainScreenBinding implements ViewBinding {
  @NonNull
  private final ButtonItemView rootView;

  /**
   * Same object as rootView; bind assigns the root to both.
   */
  @NonNull
  public final ButtonItemView button;

  private AddToMainScreenBinding(@NonNull ButtonItemView rootView,
      @NonNull ButtonItemView button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public ButtonItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static AddToMainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static AddToMainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the parent must be non-null and receives the
    // root through addView.
    View root = inflater.inflate(R.layout.add_to_main_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddToMainScreenBinding bind(@NonNull View rootView) {
    // Checked at run time as well, since @NonNull does not stop a caller from passing null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a ButtonItemView.
    ButtonItemView button = (ButtonItemView) rootView;

    return new AddToMainScreenBinding((ButtonItemView) rootView, button);
  }
}
