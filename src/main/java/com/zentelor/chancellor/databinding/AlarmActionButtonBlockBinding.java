/*
 * Binds the alarm_action_button_block layout, a single LinearLayout root that also acts as the
 * button. inflate builds it, and bind wraps it with no id lookups, so button and getRoot name the
 * same view.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

public final class AlarmActionButtonBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Identical to rootView; bind assigns the root to both.
   */
  @NonNull
  public final LinearLayout button;

  private AlarmActionButtonBlockBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmActionButtonBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static AlarmActionButtonBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; with attachToParent true, parent must be
    // non-null and receives it through addView.
    View root = inflater.inflate(R.layout.alarm_action_button_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmActionButtonBlockBinding bind(@NonNull View rootView) {
    // Guards at run time, since the @NonNull annotation alone does not reject null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ClassCastException if the root is not a LinearLayout.
    LinearLayout button = (LinearLayout) rootView;

    return new AlarmActionButtonBlockBinding((LinearLayout) rootView, button);
  }
}
