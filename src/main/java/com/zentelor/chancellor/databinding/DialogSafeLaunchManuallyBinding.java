/*
 * Wraps a dialog layout with a LinearLayout root that holds a HeadBlock, three ModeOptionView
 * children and an included navigator section. bind looks up the children in a fixed order, stops
 * at the first absent one and throws with its resource name. The navigator view is itself wrapped
 * by NavigatorBasicBinding.bind, so callers reach its inner views through a nested binding. Both
 * inflate overloads end in bind.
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
import com.zentelor.chancellor.view.HeadBlock;
import com.zentelor.chancellor.view.ModeOptionView;

public final class DialogSafeLaunchManuallyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ModeOptionView dhcpMode;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final ModeOptionView limitMode;

  /**
   * A nested binding rather than a View, built from the view found under R.id.navigator.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ModeOptionView simpleMode;

  private DialogSafeLaunchManuallyBinding(@NonNull LinearLayout rootView,
      @NonNull ModeOptionView dhcpMode, @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull ModeOptionView limitMode, @NonNull NavigatorBasicBinding navigator,
      @NonNull ModeOptionView simpleMode) {
    this.rootView = rootView;
    this.dhcpMode = dhcpMode;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.limitMode = limitMode;
    this.navigator = navigator;
    this.simpleMode = simpleMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSafeLaunchManuallyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSafeLaunchManuallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout params. attachToParent true
    // adds the view below and then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_safe_launch_manually, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSafeLaunchManuallyBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.dhcp_mode;
      ModeOptionView dhcpMode = ViewBindings.findChildViewById(rootView, id);
      if (dhcpMode == null) {
        break missingId;
      }

      // The dialog field is the root view itself. This cast fails with ClassCastException, not the
      // missing-view error, if the root is not a LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.limit_mode;
      ModeOptionView limitMode = ViewBindings.findChildViewById(rootView, id);
      if (limitMode == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Runs before simple_mode is checked, so the nested binding is built even when the lookup
      // that follows fails.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.simple_mode;
      ModeOptionView simpleMode = ViewBindings.findChildViewById(rootView, id);
      if (simpleMode == null) {
        break missingId;
      }

      return new DialogSafeLaunchManuallyBinding((LinearLayout) rootView, dhcpMode, dialog,
          headBlock, limitMode, binding_navigator, simpleMode);
    }
    // id holds the last id tried. For example, with dhcp_mode present but head_block missing, it
    // is R.id.head_block, and the lookups after it are never made.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
