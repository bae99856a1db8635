/*
 * Binds the alarm_action_button_release_quarantine layout: a LinearLayout root holding a
 * RelativeLayout under button_release_quarantine and a LinearLayout under
 * button_release_quarantine_top_line. Unlike the single-view button bindings, the root is not
 * exposed as a button field, and both named parts are found by id beneath it. bind checks them in
 * that order and throws a NullPointerException naming the first one missing.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class AlarmActionButtonReleaseQuarantineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The RelativeLayout found under button_release_quarantine, a child of the root rather than the
   * root itself.
   */
  @NonNull
  public final RelativeLayout buttonReleaseQuarantine;

  @NonNull
  public final LinearLayout buttonReleaseQuarantineTopLine;

  private AlarmActionButtonReleaseQuarantineBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout buttonReleaseQuarantine,
      @NonNull LinearLayout buttonReleaseQuarantineTopLine) {
    this.rootView = rootView;
    this.buttonReleaseQuarantine = buttonReleaseQuarantine;
    this.buttonReleaseQuarantineTopLine = buttonReleaseQuarantineTopLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmActionButtonReleaseQuarantineBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the root carries no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("ResourceType")
  public static AlarmActionButtonReleaseQuarantineBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a true attachToParent needs a non-null parent, which receives the root
    // via addView.
    View root = inflater.inflate(R.layout.alarm_action_button_release_quarantine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmActionButtonReleaseQuarantineBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.button_release_quarantine;
      // The assignment casts the result, so a view of another type under this id throws
      // ClassCastException.
      RelativeLayout buttonReleaseQuarantine = ViewBindings.findChildViewById(rootView, id);
      if (buttonReleaseQuarantine == null) {
        break missingId;
      }

      id = R.id.button_release_quarantine_top_line;
      LinearLayout buttonReleaseQuarantineTopLine = ViewBindings.findChildViewById(rootView, id);
      if (buttonReleaseQuarantineTopLine == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups, so a missing child is reported even when
      // the root type is also wrong.
      return new AlarmActionButtonReleaseQuarantineBinding((LinearLayout) rootView,
          buttonReleaseQuarantine, buttonReleaseQuarantineTopLine);
    }
    // id still holds the lookup that failed, and its resource name forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
