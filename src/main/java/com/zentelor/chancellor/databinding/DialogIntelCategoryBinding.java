/*
 * Binds the dialog_intel_category layout to typed fields: a FrameLayout root holding a rounded
 * container with a title, two tip texts, three clickable rows, a LinearLayout and a close
 * navigation block. The root itself is kept as dialogShadow, while the rounded dialog container is
 * a separate child found by ID. inflate delegates to bind, which resolves each required view in a
 * fixed order and wraps the nav_back view in its own binding. If a view cannot be found, bind
 * throws NullPointerException naming the first one missing.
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
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogIntelCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoundLinearLayout dialog;

  /**
   * Not looked up: bind fills it with the root itself, so it is the same object getRoot returns,
   * while dialog is a child inside it.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  /**
   * Holds a nested binding built from the nav_back view, so the views inside it are reached
   * through this field rather than found directly.
   */
  @NonNull
  public final NavCloseBottomSheetBinding navBack;

  @NonNull
  public final LinearLayout other;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final ClickableRowItemView rowCategory;

  @NonNull
  public final ClickableRowItemView rowReport;

  @NonNull
  public final ClickableRowItemView rowTarget;

  @NonNull
  public final TextView tips2;

  @NonNull
  public final TextView tipsCategory;

  /**
   * Called only from bind once every view is found. It stores the references unchanged.
   */
  private DialogIntelCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull NavCloseBottomSheetBinding navBack, @NonNull LinearLayout other,
      @NonNull TextView pageTitle, @NonNull ClickableRowItemView rowCategory,
      @NonNull ClickableRowItemView rowReport, @NonNull ClickableRowItemView rowTarget,
      @NonNull TextView tips2, @NonNull TextView tipsCategory) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.navBack = navBack;
    this.other = other;
    this.pageTitle = pageTitle;
    this.rowCategory = rowCategory;
    this.rowReport = rowReport;
    this.rowTarget = rowTarget;
    this.tips2 = tips2;
    this.tipsCategory = tipsCategory;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIntelCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIntelCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. The parent only supplies layout parameters for the root, and
    // the addView below attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_intel_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIntelCategoryBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves it on the missing view's ID for the
    // message after the block.
    missingId: {
      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException if the root is another type. This happens
      // after the dialog lookup has already passed.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // The navBack field stores this binding, not the raw view found above.
      NavCloseBottomSheetBinding binding_navBack = NavCloseBottomSheetBinding.bind(navBack);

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

      id = R.id.row_category;
      ClickableRowItemView rowCategory = ViewBindings.findChildViewById(rootView, id);
      if (rowCategory == null) {
        break missingId;
      }

      id = R.id.row_report;
      ClickableRowItemView rowReport = ViewBindings.findChildViewById(rootView, id);
      if (rowReport == null) {
        break missingId;
      }

      id = R.id.row_target;
      ClickableRowItemView rowTarget = ViewBindings.findChildViewById(rootView, id);
      if (rowTarget == null) {
        break missingId;
      }

      id = R.id.tips2;
      TextView tips2 = ViewBindings.findChildViewById(rootView, id);
      if (tips2 == null) {
        break missingId;
      }

      id = R.id.tips_category;
      TextView tipsCategory = ViewBindings.findChildViewById(rootView, id);
      if (tipsCategory == null) {
        break missingId;
      }

      // The root is passed both as the private root and as dialogShadow.
      return new DialogIntelCategoryBinding((FrameLayout) rootView, dialog, dialogShadow,
          binding_navBack, other, pageTitle, rowCategory, rowReport, rowTarget, tips2, tipsCategory);
    }
    // getResourceName converts the int ID into its resource name so the message identifies the
    // view. When several views are missing, only the first in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
