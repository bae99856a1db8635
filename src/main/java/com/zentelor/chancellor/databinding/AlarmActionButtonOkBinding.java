/*
 * Binds the alarm_action_button_ok layout, a lone LinearLayout root used as the button. inflate
 * builds it and bind wraps it with no child lookups, so the button field and getRoot refer to the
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

public final class AlarmActionButtonOkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same view as rootView; bind assigns the root to both.
   */
  @NonNull
  public final LinearLayout button;

  private AlarmActionButtonOkBinding(@NonNull LinearLayout rootView,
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
  public static AlarmActionButtonOkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static AlarmActionButtonOkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; with attachToParent true, parent must be non-null and gets the root
    // through addView.
    View root = inflater.inflate(R.layout.alarm_action_button_ok, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmActionButtonOkBinding bind(@NonNull View rootView) {
    // Explicit run-time guard, since @NonNull does not reject null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    LinearLayout button = (LinearLayout) rootView;

    return new AlarmActionButtonOkBinding((LinearLayout) rootView, button);
  }
}
