/*
 * Gives typed access to the views of the dialog_pause_rule_custom layout. Either inflate overload
 * builds the view tree and passes it to bind. bind looks up each required child by ID in a fixed
 * order and, once all are found, calls the private constructor. The FrameLayout root doubles as
 * dialogShadow, and the nav_back child is wrapped in its own NavBackBottomSheetBinding. If a
 * required child is absent, bind throws a NullPointerException naming the first missing ID, so a
 * partly filled binding is never returned.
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
import com.zentelor.chancellor.view.ClickableRowItemNumberPickerView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.TimePickerView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogPauseRuleCustomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundLinearLayout dialog;

  /**
   * Not found by ID: bind casts the root itself, so this field and getRoot() hold the same
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final TextView done;

  /**
   * A nested binding over the included nav_back layout rather than a plain view, so callers reach
   * that layout's own children through it.
   */
  @NonNull
  public final NavBackBottomSheetBinding navBack;

  @NonNull
  public final TextView navTitle;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final ClickableRowItemNumberPickerView pauseFor;

  @NonNull
  public final LinearLayout pauseUntil;

  @NonNull
  public final ClickableRowItemView pauseUntilText;

  @NonNull
  public final TimePickerView pauseUntilValue;

  /**
   * Private, so instances come only from bind, after every view has been checked for null.
   */
  private DialogPauseRuleCustomBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow, @NonNull TextView done,
      @NonNull NavBackBottomSheetBinding navBack, @NonNull TextView navTitle,
      @NonNull LinearLayout other, @NonNull ClickableRowItemNumberPickerView pauseFor,
      @NonNull LinearLayout pauseUntil, @NonNull ClickableRowItemView pauseUntilText,
      @NonNull TimePickerView pauseUntilValue) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.done = done;
    this.navBack = navBack;
    this.navTitle = navTitle;
    this.other = other;
    this.pauseFor = pauseFor;
    this.pauseUntil = pauseUntil;
    this.pauseUntilText = pauseUntilText;
    this.pauseUntilValue = pauseUntilValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPauseRuleCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes produce no LayoutParams until
    // the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPauseRuleCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate would otherwise return the
    // parent instead of the new root. The parent is still passed so the root gets matching
    // LayoutParams, and addView attaches it afterwards.
    View root = inflater.inflate(R.layout.dialog_pause_rule_custom, parent, false);
    // When attachToParent is true the parent must be non-null, or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPauseRuleCustomBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it holds the ID that was not found.
    int id;
    // Any break leaves this block for the error path below; only the final return skips that path.
    missingId: {
      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, R.id.dialog);
      if (dialog == null) {
        break missingId;
      }

      // The root is cast, not searched, so a root that is not a FrameLayout fails here with
      // ClassCastException rather than with the missing-view error.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, R.id.done);
      if (done == null) {
        break missingId;
      }

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, R.id.nav_back);
      if (navBack == null) {
        break missingId;
      }
      NavBackBottomSheetBinding binding_navBack = NavBackBottomSheetBinding.bind(navBack);

      id = R.id.nav_title;
      TextView navTitle = ViewBindings.findChildViewById(rootView, R.id.nav_title);
      if (navTitle == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, R.id.other);
      if (other == null) {
        break missingId;
      }

      id = R.id.pause_for;
      ClickableRowItemNumberPickerView pauseFor = ViewBindings.findChildViewById(rootView, R.id.pause_for);
      if (pauseFor == null) {
        break missingId;
      }

      id = R.id.pause_until;
      LinearLayout pauseUntil = ViewBindings.findChildViewById(rootView, R.id.pause_until);
      if (pauseUntil == null) {
        break missingId;
      }

      id = R.id.pause_until_text;
      ClickableRowItemView pauseUntilText = ViewBindings.findChildViewById(rootView, R.id.pause_until_text);
      if (pauseUntilText == null) {
        break missingId;
      }

      id = R.id.pause_until_value;
      TimePickerView pauseUntilValue = ViewBindings.findChildViewById(rootView, R.id.pause_until_value);
      if (pauseUntilValue == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the same root object is passed both as
      // rootView and as dialogShadow.
      return new DialogPauseRuleCustomBinding((FrameLayout) rootView, dialog, dialogShadow, done,
          binding_navBack, navTitle, other, pauseFor, pauseUntil, pauseUntilText, pauseUntilValue);
    }
    // getResourceName returns the package:type/entry form, so a missing done view is reported
    // under its id/done entry rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
