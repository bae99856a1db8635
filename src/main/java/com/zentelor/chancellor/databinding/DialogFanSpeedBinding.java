/*
 * Binds the views of the dialog_fan_speed layout: a clickable row, a number-picker row, an options
 * container and a navigation bar. Both inflate overloads inflate the layout and pass its root to
 * bind. bind requires the root to be a LinearLayout and each of the four children to exist below
 * it, and throws on the first child missing.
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
import com.zentelor.chancellor.view.ClickableRowItemNumberPickerView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogFanSpeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView currentSpeed;

  /**
   * Same object as rootView; bind fills it by casting the root.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final ClickableRowItemNumberPickerView speedWheel;

  private DialogFanSpeedBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView currentSpeed, @NonNull LinearLayout dialog,
      @NonNull EditNavBar navbar, @NonNull LinearLayout optionsContainer,
      @NonNull ClickableRowItemNumberPickerView speedWheel) {
    this.rootView = rootView;
    this.currentSpeed = currentSpeed;
    this.dialog = dialog;
    this.navbar = navbar;
    this.optionsContainer = optionsContainer;
    this.speedWheel = speedWheel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFanSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters during inflation; a true attachToParent with a null
   * parent throws at addView.
   */
  @NonNull
  public static DialogFanSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_fan_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow field order, so current_speed is checked before the root is cast. A root of the
   * wrong type that has a current_speed child fails with ClassCastException, not with the
   * missing-view exception.
   */
  @NonNull
  public static DialogFanSpeedBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // On any null lookup, control leaves this block with id set to that lookup's ID; for example,
    // a missing speed_wheel is reported only after the other three were found.
    missingId: {
      id = R.id.current_speed;
      ClickableRowItemView currentSpeed = ViewBindings.findChildViewById(rootView, id);
      if (currentSpeed == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.speed_wheel;
      ClickableRowItemNumberPickerView speedWheel = ViewBindings.findChildViewById(rootView, id);
      if (speedWheel == null) {
        break missingId;
      }

      return new DialogFanSpeedBinding((LinearLayout) rootView, currentSpeed, dialog, navbar,
          optionsContainer, speedWheel);
    }
    // getResourceName converts the ID into a readable name, such as one ending in id/speed_wheel,
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
