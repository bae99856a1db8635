/*
 * Binds the alarm_action_button_learn_more layout, which is one LinearLayout root serving as the
 * button. inflate builds the view and bind wraps it without looking up children, so button and
 * getRoot give the same object.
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

public final class AlarmActionButtonLearnMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself, stored a second time under this name.
   */
  @NonNull
  public final LinearLayout button;

  private AlarmActionButtonLearnMoreBinding(@NonNull LinearLayout rootView,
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
  public static AlarmActionButtonLearnMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static AlarmActionButtonLearnMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a true attachToParent needs a non-null parent, which then receives the
    // root via addView.
    View root = inflater.inflate(R.layout.alarm_action_button_learn_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmActionButtonLearnMoreBinding bind(@NonNull View rootView) {
    // A run-time guard, because @NonNull does not prevent a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    LinearLayout button = (LinearLayout) rootView;

    return new AlarmActionButtonLearnMoreBinding((LinearLayout) rootView, button);
  }
}
