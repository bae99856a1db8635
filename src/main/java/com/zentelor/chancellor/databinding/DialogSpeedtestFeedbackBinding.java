/*
 * Wraps the dialog_speedtest_feedback layout, whose FrameLayout root is exposed as dialogShadow
 * and contains a RoundLinearLayout dialog, a container, an other section and an included nav_back
 * layout. bind verifies four ids in order and wraps the nav_back view in
 * NavCloseBottomSheetBinding. If any id is missing, it throws with that id's name.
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

public final class DialogSpeedtestFeedbackBinding implements ViewBinding {
  /**
   * The same object as dialogShadow. getRoot returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final NavCloseBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout other;

  private DialogSpeedtestFeedbackBinding(@NonNull FrameLayout rootView,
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
  public static DialogSpeedtestFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpeedtestFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_speedtest_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpeedtestFeedbackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id comes from the Material library's R class rather than the app's, so the layout
      // must give the container view that id.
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

      // The root doubles as dialogShadow. The cast assumes the layout's top view is a FrameLayout.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // nav_back is an included layout, so the found view is passed to its own binding rather than
      // stored raw.
      NavCloseBottomSheetBinding binding_navBack = NavCloseBottomSheetBinding.bind(navBack);

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      return new DialogSpeedtestFeedbackBinding((FrameLayout) rootView, container, dialog,
          dialogShadow, binding_navBack, other);
    }
    // If other is absent, for example, id still holds R.id.other, so the exception names that
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
