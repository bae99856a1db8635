/*
 * Binds the alarm_action_button_archive layout, whose root is a single RelativeLayout used as the
 * button. inflate builds it and bind wraps it with no child lookups, so the button field and
 * getRoot return the same view.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

public final class AlarmActionButtonArchiveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The root itself; bind stores one view in both fields.
   */
  @NonNull
  public final RelativeLayout button;

  private AlarmActionButtonArchiveBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmActionButtonArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static AlarmActionButtonArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a true attachToParent needs a non-null parent, which then gets the root
    // through addView.
    View root = inflater.inflate(R.layout.alarm_action_button_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmActionButtonArchiveBinding bind(@NonNull View rootView) {
    // An explicit guard, because @NonNull does not block a null passed at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    RelativeLayout button = (RelativeLayout) rootView;

    return new AlarmActionButtonArchiveBinding((RelativeLayout) rootView, button);
  }
}
