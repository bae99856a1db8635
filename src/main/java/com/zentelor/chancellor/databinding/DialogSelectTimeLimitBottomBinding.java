/*
 * Binds the dialog_select_time_limit_bottom layout, whose root is a FrameLayout, to typed fields.
 * inflate creates the tree and passes its root to bind. bind finds ten required descendants by id,
 * reuses the root as dialogShadow, and wraps the nav_back child in its own
 * NavBackBottomSheetBinding. The first id not found stops binding with a NullPointerException that
 * names it; otherwise the private constructor stores each field once.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.HourMinutePickerView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogSelectTimeLimitBottomBinding implements ViewBinding {
  /**
   * The FrameLayout root; dialogShadow holds this same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout daysContainer;

  /**
   * Unlike in the other dialog bindings, dialog here is not the root: it is a child found by
   * R.id.dialog, so it is a separate view inside the FrameLayout.
   */
  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final TextView done;

  /**
   * Holds a nested binding rather than a View; the views under nav_back are reached through this
   * object's own fields.
   */
  @NonNull
  public final NavBackBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout options;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final HourMinutePickerView quota;

  @NonNull
  public final ClickableRowItemView rowQuota;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView tipsEveryWeek;

  private DialogSelectTimeLimitBottomBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout daysContainer, @NonNull RoundLinearLayout dialog,
      @NonNull FrameLayout dialogShadow, @NonNull TextView done,
      @NonNull NavBackBottomSheetBinding navBack, @NonNull LinearLayout options,
      @NonNull LinearLayout other, @NonNull HourMinutePickerView quota,
      @NonNull ClickableRowItemView rowQuota, @NonNull TextView tips,
      @NonNull TextView tipsEveryWeek) {
    this.rootView = rootView;
    this.daysContainer = daysContainer;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.done = done;
    this.navBack = navBack;
    this.options = options;
    this.other = other;
    this.quota = quota;
    this.rowQuota = rowQuota;
    this.tips = tips;
    this.tipsEveryWeek = tipsEveryWeek;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectTimeLimitBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectTimeLimitBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is only added to the parent after inflation, and only on request; with
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_select_time_limit_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectTimeLimitBottomBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it identifies the first missing view.
    // For example, if tips is absent, the eight lookups before it succeed, tips_every_week is
    // never searched, and the message names id/tips.
    missingId: {
      id = R.id.days_container;
      LinearLayout daysContainer = ViewBindings.findChildViewById(rootView, id);
      if (daysContainer == null) {
        break missingId;
      }

      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it can never take the missing-id path; a
      // non-FrameLayout root fails here with ClassCastException.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // Reached only once nav_back exists. The nested bind treats that view as its own root, so
      // its children are searched inside nav_back, not across the whole dialog.
      NavBackBottomSheetBinding binding_navBack = NavBackBottomSheetBinding.bind(navBack);

      id = R.id.options;
      LinearLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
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

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.tips_every_week;
      TextView tipsEveryWeek = ViewBindings.findChildViewById(rootView, id);
      if (tipsEveryWeek == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. tips and tipsEveryWeek are
      // both TextViews, so swapping them would still compile and silently bind the wrong view.
      return new DialogSelectTimeLimitBottomBinding((FrameLayout) rootView, daysContainer, dialog,
          dialogShadow, done, binding_navBack, options, other, quota, rowQuota, tips,
          tipsEveryWeek);
    }
    // getResourceName turns the int id into its full "package:type/entry" name, so the message
    // shows a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
