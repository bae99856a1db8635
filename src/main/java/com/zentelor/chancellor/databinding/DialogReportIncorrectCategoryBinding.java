/*
 * Binds the dialog_report_incorrect_category layout, whose root is a FrameLayout exposed as
 * dialogShadow, while dialog is a RoundLinearLayout child found by id. bind also resolves an
 * included nav_back wrapped in NavBackBottomSheetBinding, a notes EditText, an other LinearLayout,
 * and the page_title and submit TextViews. It returns a binding only when all are present, and
 * otherwise throws NullPointerException for the first missing id. inflate creates the tree and
 * delegates to bind.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogReportIncorrectCategoryBinding implements ViewBinding {
  /**
   * Same object as dialogShadow; getRoot returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Unlike the root, this is a child view, so it is looked up and null-checked.
   */
  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final NavBackBottomSheetBinding navBack;

  @NonNull
  public final EditText notes;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final TextView submit;

  private DialogReportIncorrectCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull NavBackBottomSheetBinding navBack, @NonNull EditText notes,
      @NonNull LinearLayout other, @NonNull TextView pageTitle, @NonNull TextView submit) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.navBack = navBack;
    this.notes = notes;
    this.other = other;
    this.pageTitle = pageTitle;
    this.submit = submit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportIncorrectCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportIncorrectCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the returned view is the layout's own FrameLayout root; attaching, if
    // asked for, is done next.
    View root = inflater.inflate(R.layout.dialog_report_incorrect_category, parent, false);
    // Valid only with a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportIncorrectCategoryBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since findChildViewById only looks below
      // rootView; the cast follows the dialog check, so a missing dialog is reported before a
      // wrong root type throws ClassCastException.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // The nested binding is built before notes and the later views are checked; exceptions it
      // throws are not caught by this method.
      NavBackBottomSheetBinding binding_navBack = NavBackBottomSheetBinding.bind(navBack);

      id = R.id.notes;
      EditText notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.page_title;
      TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.submit;
      TextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      return new DialogReportIncorrectCategoryBinding((FrameLayout) rootView, dialog, dialogShadow,
          binding_navBack, notes, other, pageTitle, submit);
    }
    // Example: everything found except submit leaves id as R.id.submit, so the message names that
    // resource in its full package:id/submit form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
