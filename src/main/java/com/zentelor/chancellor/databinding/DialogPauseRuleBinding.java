/*
 * Binds the dialog_pause_rule layout. Its FrameLayout root is exposed as dialogShadow and contains
 * a RoundLinearLayout held as dialog. Two included views are found by id and wrapped in nested
 * bindings, NavCloseBottomSheetBinding for nav_back and ViewPauseRuleBinding for pause_form. bind
 * fills all fields or throws naming the first missing id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogPauseRuleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Here dialog is a child found by id, not the root; the root is held as dialogShadow.
   */
  @NonNull
  public final RoundLinearLayout dialog;

  /**
   * Same object as the root that getRoot returns.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final NavCloseBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final ViewPauseRuleBinding pauseForm;

  private DialogPauseRuleBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull NavCloseBottomSheetBinding navBack, @NonNull LinearLayout other,
      @NonNull ViewPauseRuleBinding pauseForm) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.navBack = navBack;
    this.other = other;
    this.pauseForm = pauseForm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPauseRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPauseRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout parameters; the manual
    // addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pause_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPauseRuleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // dialog is looked up first, so a missing dialog is reported before the root cast runs.
      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // An unchecked cast of the root: a root that is not a FrameLayout throws ClassCastException
      // here, after dialog has been found.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      NavCloseBottomSheetBinding binding_navBack = NavCloseBottomSheetBinding.bind(navBack);

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.pause_form;
      View pauseForm = ViewBindings.findChildViewById(rootView, id);
      if (pauseForm == null) {
        break missingId;
      }
      // The form view is kept only as its nested binding, so its children are reached through
      // pauseForm.
      ViewPauseRuleBinding binding_pauseForm = ViewPauseRuleBinding.bind(pauseForm);

      return new DialogPauseRuleBinding((FrameLayout) rootView, dialog, dialogShadow,
          binding_navBack, other, binding_pauseForm);
    }
    // Reached only through a break; converts the failing id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
