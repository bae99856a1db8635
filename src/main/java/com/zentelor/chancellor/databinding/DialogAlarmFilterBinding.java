/*
 * Wraps the dialog_alarm_filter layout so callers get typed references to its root and three
 * required children. Both inflate overloads build the view tree and pass it to bind, which looks
 * up each child once and throws if any is absent.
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
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogAlarmFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView allAlarms;

  @NonNull
  public final LinearLayout container;

  /**
   * Same object as rootView, because bind assigns the root itself here instead of searching for a
   * child.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  private DialogAlarmFilterBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView allAlarms, @NonNull LinearLayout container,
      @NonNull LinearLayout dialog, @NonNull EditNavBar navbar) {
    this.rootView = rootView;
    this.allAlarms = allAlarms;
    this.container = container;
    this.dialog = dialog;
    this.navbar = navbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlarmFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlarmFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so a given parent only supplies layout params. The view is
    // attached below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_alarm_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlarmFilterBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set before each lookup, a break leaves it on the first missing view, checked
    // in the order all_alarms, container, navbar.
    missingId: {
      id = R.id.all_alarms;
      ClickableRowItemView allAlarms = ViewBindings.findChildViewById(rootView, id);
      if (allAlarms == null) {
        break missingId;
      }

      // This ID comes from the Material library's R class rather than the app's.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      return new DialogAlarmFilterBinding((LinearLayout) rootView, allAlarms, container, dialog,
          navbar);
    }
    // getResourceName gives a package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
