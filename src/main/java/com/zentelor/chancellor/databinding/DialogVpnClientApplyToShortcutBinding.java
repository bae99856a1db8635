/*
 * Binds the dialog_vpn_client_apply_to_shortcut layout, where the FrameLayout root acts as a
 * shadow behind a rounded-corner dialog child. Unlike the sibling bindings, dialog here is a
 * separate child found by id, while dialogShadow is the root itself, so rootView and dialogShadow
 * refer to one object. bind checks seven ids in order and wraps the nav_back include in a
 * NavCloseBottomSheetBinding. It throws a NullPointerException naming the first missing id. The
 * inflate overloads always inflate without attaching and then hand the root to bind.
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
import com.zentelor.chancellor.view.WarningBars;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogVpnClientApplyToShortcutBinding implements ViewBinding {
  /**
   * Same object as dialogShadow; returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  /**
   * Nested binding over the included nav_back layout rather than a View.
   */
  @NonNull
  public final NavCloseBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final ClickableRowItemView selectOff;

  @NonNull
  public final TextView tips;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Private, so only bind builds instances, after all seven lookups succeed.
   */
  private DialogVpnClientApplyToShortcutBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull NavCloseBottomSheetBinding navBack, @NonNull LinearLayout optionsContainer,
      @NonNull LinearLayout other, @NonNull ClickableRowItemView selectOff, @NonNull TextView tips,
      @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.navBack = navBack;
    this.optionsContainer = optionsContainer;
    this.other = other;
    this.selectOff = selectOff;
    this.tips = tips;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnClientApplyToShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientApplyToShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the FrameLayout root, not parent.
    View root = inflater.inflate(R.layout.dialog_vpn_client_apply_to_shortcut, parent, false);
    // Needs a non-null parent when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientApplyToShortcutBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below.
    int id;
    missingId: {
      // dialog is looked up first, so a layout missing both dialog and any later view reports
      // dialog.
      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root is the shadow container, so this is a cast rather than a lookup. It throws
      // ClassCastException if the root is not a FrameLayout, and it runs before nav_back is
      // checked.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // Only reached with a non-null view, since the check above breaks out first.
      NavCloseBottomSheetBinding binding_navBack = NavCloseBottomSheetBinding.bind(navBack);

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.select_off;
      ClickableRowItemView selectOff = ViewBindings.findChildViewById(rootView, id);
      if (selectOff == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      return new DialogVpnClientApplyToShortcutBinding((FrameLayout) rootView, dialog, dialogShadow,
          binding_navBack, optionsContainer, other, selectOff, tips, warningBars);
    }
    // id holds whichever lookup failed, turned here into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
