/*
 * Holds typed references to the views of the dialog_report_incorrect_category_done layout. Either
 * inflate overload inflates that layout and hands its root to bind, and bind can also take a root
 * inflated elsewhere. bind resolves each child by id in a fixed order and throws on the first
 * absent one, so a returned instance has every field set.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogReportIncorrectCategoryDoneBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonDone;

  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final NavCloseBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout other;

  private DialogReportIncorrectCategoryDoneBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonDone, @NonNull RoundLinearLayout dialog,
      @NonNull FrameLayout dialogShadow, @NonNull NavCloseBottomSheetBinding navBack,
      @NonNull LinearLayout other) {
    this.rootView = rootView;
    this.buttonDone = buttonDone;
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
  public static DialogReportIncorrectCategoryDoneBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportIncorrectCategoryDoneBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the layout's own root, which bind expects.
    // Attaching is done by hand, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_report_incorrect_category_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportIncorrectCategoryDoneBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // id keeps the last id tried, so after a break it names the first view, in this order, that
    // was not found.
    missingId: {
      id = R.id.button_done;
      Button buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up, so dialogShadow and getRoot() are the same
      // object. A root of another type throws ClassCastException here instead of reaching the
      // missing-id path.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // Wraps the found view in the included layout's own binding, which is what the navBack field
      // holds.
      NavCloseBottomSheetBinding binding_navBack = NavCloseBottomSheetBinding.bind(navBack);

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      return new DialogReportIncorrectCategoryDoneBinding((FrameLayout) rootView, buttonDone,
          dialog, dialogShadow, binding_navBack, other);
    }
    // For example, a missing button_done yields a message ending in id/button_done, because
    // getResourceName gives the package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
