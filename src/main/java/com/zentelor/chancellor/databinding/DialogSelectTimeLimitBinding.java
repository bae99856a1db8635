/*
 * Wraps the dialog_select_time_limit layout so callers reach its views through typed final fields
 * instead of repeated findViewById calls. inflate builds the view tree and passes the root to
 * bind. bind looks up the six required children by id, treats the root itself as dialog, and hands
 * everything to the private constructor. If a child is missing, binding stops with a
 * NullPointerException naming that id, so a caller gets either a fully populated binding or none.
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
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.HourMinutePickerView;

public final class DialogSelectTimeLimitBinding implements ViewBinding {
  /**
   * The inflated root returned by getRoot; the public dialog field below refers to this same
   * LinearLayout object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout daysContainer;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final LinearLayout options;

  @NonNull
  public final HourMinutePickerView quota;

  @NonNull
  public final ClickableRowItemView rowQuota;

  @NonNull
  public final TextView tipsEveryWeek;

  /**
   * Only bind calls this, so every instance has already had all six children found before any
   * field is set.
   */
  private DialogSelectTimeLimitBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout daysContainer, @NonNull LinearLayout dialog,
      @NonNull EditNavBar navbar, @NonNull LinearLayout options,
      @NonNull HourMinutePickerView quota, @NonNull ClickableRowItemView rowQuota,
      @NonNull TextView tipsEveryWeek) {
    this.rootView = rootView;
    this.daysContainer = daysContainer;
    this.dialog = dialog;
    this.navbar = navbar;
    this.options = options;
    this.quota = quota;
    this.rowQuota = rowQuota;
    this.tipsEveryWeek = tipsEveryWeek;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectTimeLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectTimeLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attach set to false, so the view is not added during
    // inflation; it is added afterwards only when attachToParent is true. Passing attachToParent
    // true with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_select_time_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectTimeLimitBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so when a break leaves this block, id still names
    // the view that was not found. For example, with options absent, id holds R.id.options and the
    // message reads "Missing required view with ID: <package>:id/options". Lookups after the first
    // missing view are skipped.
    missingId: {
      id = R.id.days_container;
      LinearLayout daysContainer = ViewBindings.findChildViewById(rootView, id);
      if (daysContainer == null) {
        break missingId;
      }

      // dialog is the root itself, not a child, so this step needs no id check; a root that is not
      // a LinearLayout throws ClassCastException here instead.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.options;
      LinearLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.quota;
      HourMinutePickerView quota = ViewBindings.findChildViewById(rootView, id);
      if (quota == null) {
        break missingId;
      }

      id = R.id.row_quota;
      ClickableRowItemView rowQuota = ViewBindings.findChildViewById(rootView, id);
      if (rowQuota == null) {
        break missingId;
      }

      id = R.id.tips_every_week;
      TextView tipsEveryWeek = ViewBindings.findChildViewById(rootView, id);
      if (tipsEveryWeek == null) {
        break missingId;
      }

      return new DialogSelectTimeLimitBinding((LinearLayout) rootView, daysContainer, dialog,
          navbar, options, quota, rowQuota, tipsEveryWeek);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
