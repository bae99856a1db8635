/*
 * Binds the WAN selection layout, whose root is a FrameLayout rather than a LinearLayout. The root
 * doubles as dialogShadow, and the dialog field is a RoundLinearLayout child found by id. bind
 * looks up container, dialog, nav_back and other in that order and wraps nav_back in a
 * NavCloseBottomSheetBinding. If any lookup fails, it throws with the name of the first missing
 * id.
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

public final class DialogInternetSpeedTestSelectWanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  /**
   * Unlike the other dialog bindings here, dialog is a child found by id, not the root.
   */
  @NonNull
  public final RoundLinearLayout dialog;

  /**
   * Same object as rootView; bind assigns it by casting the root.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  /**
   * A NavCloseBottomSheetBinding wrapping the child with the nav_back id, not the raw view.
   */
  @NonNull
  public final NavCloseBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout other;

  private DialogInternetSpeedTestSelectWanBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout container, @NonNull RoundLinearLayout dialog,
      @NonNull FrameLayout dialogShadow, @NonNull NavCloseBottomSheetBinding navBack,
      @NonNull LinearLayout other) {
    this.rootView = rootView;
    this.container = container;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.navBack = navBack;
    this.other = other;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInternetSpeedTestSelectWanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds the root to parent by hand when attachToParent is true, which
   * then needs a non-null parent.
   */
  @NonNull
  public static DialogInternetSpeedTestSelectWanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_internet_speed_test_select_wan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInternetSpeedTestSelectWanBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // The container id comes from the Material Components R class, not the app's own R, so the
      // layout must give its container that id.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root is taken as dialogShadow by a cast; because getRoot is typed FrameLayout, a root
      // of another type throws ClassCastException here.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // Only the wrapping binding is stored, in navBack; the raw view is not kept.
      NavCloseBottomSheetBinding binding_navBack = NavCloseBottomSheetBinding.bind(navBack);

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      return new DialogInternetSpeedTestSelectWanBinding((FrameLayout) rootView, container, dialog,
          dialogShadow, binding_navBack, other);
    }
    // id holds the lookup that failed; a missing other view, for example, gives a message ending
    // in :id/other.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
