/*
 * Collects the required child views of the dialog_internet_quality_settings layout into final
 * public fields. Callers either inflate the layout here or hand an existing root to bind; in both
 * cases bind does the work. bind casts the root to LinearLayout, which becomes both getRoot's
 * value and the dialog field. It then finds each child by id and throws NullPointerException on
 * the first one missing, so a built instance always has every field set.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemNumberPickerView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogInternetQualitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Found by the id navbar anywhere among the root's descendants, not only its direct children.
   */
  @NonNull
  public final EditNavBar navbar;

  /**
   * Typed as the number picker row; if the view with id test_interval is another type, the
   * assignment in bind throws ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final ClickableRowItemNumberPickerView testInterval;

  @NonNull
  public final TextView testIntervalTips;

  @NonNull
  public final ClickableRowItemView testMethodPing;

  @NonNull
  public final ClickableRowItemView testTarget;

  /**
   * Only bind reaches this, and only once every argument has been found non-null.
   */
  private DialogInternetQualitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EditNavBar navbar,
      @NonNull ClickableRowItemNumberPickerView testInterval,
      @NonNull TextView testIntervalTips, @NonNull ClickableRowItemView testMethodPing,
      @NonNull ClickableRowItemView testTarget) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.testInterval = testInterval;
    this.testIntervalTips = testIntervalTips;
    this.testMethodPing = testMethodPing;
    this.testTarget = testTarget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInternetQualitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root unattached and without LayoutParams from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInternetQualitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here even when attaching, so the inflater returns the layout's root
    // and not the parent; bind then always receives the LinearLayout root.
    View root = inflater.inflate(R.layout.dialog_internet_quality_settings, parent, false);
    // A true attachToParent with a null parent fails on this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInternetQualitySettingsBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing child; read only after a break out of the block below.
    int id;
    missingId: {
      // A root that is not a LinearLayout fails here with ClassCastException, before any id is
      // checked.
      LinearLayout dialog = (LinearLayout) rootView;

      // Each check stops at the first absent id, so a layout missing both navbar and test_target
      // reports only navbar.
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, R.id.navbar);
      if (navbar == null) {
        id = R.id.navbar;
        break missingId;
      }

      ClickableRowItemNumberPickerView testInterval = ViewBindings.findChildViewById(rootView, R.id.test_interval);
      if (testInterval == null) {
        id = R.id.test_interval;
        break missingId;
      }

      TextView testIntervalTips = ViewBindings.findChildViewById(rootView, R.id.test_interval_tips);
      if (testIntervalTips == null) {
        id = R.id.test_interval_tips;
        break missingId;
      }

      ClickableRowItemView testMethodPing = ViewBindings.findChildViewById(rootView, R.id.test_method_ping);
      if (testMethodPing == null) {
        id = R.id.test_method_ping;
        break missingId;
      }

      ClickableRowItemView testTarget = ViewBindings.findChildViewById(rootView, R.id.test_target);
      if (testTarget == null) {
        id = R.id.test_target;
        break missingId;
      }

      // The cast root is passed twice, once as rootView and once as dialog.
      return new DialogInternetQualitySettingsBinding((LinearLayout) rootView, dialog, navbar,
          testInterval, testIntervalTips, testMethodPing, testTarget);
    }
    // This turns the numeric id into a readable name such as "com.zentelor.chancellor:id/navbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
