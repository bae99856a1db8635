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
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.kproduce.roundcorners.RoundLinearLayout;

/**
 * View binding for the layout of the "Add To Target List" dialog. It contains the views of the
 * layout and provides methods for inflating the layout and setting up the binding.
 */
public final class DialogAddToTargetListBinding implements ViewBinding {
  /**
   * This is the root view of the dialog layout, which contains all the other views used in
   * the dialog.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The add button, with an ID of `R.id.button_add`.
   */
  @NonNull
  public final Button buttonAdd;

  /**
   * The main dialog layout, a RoundLinearLayout with rounded corners.
   */
  @NonNull
  public final RoundLinearLayout dialog;

  /**
   * The root FrameLayout of the layout, the same view as the root view.
   */
  @NonNull
  public final FrameLayout dialogShadow;

  /**
   * The binding of the included back navigation view.
   */
  @NonNull
  public final NavBackBottomSheetBinding navBack;

  /**
   * The "other" LinearLayout of the layout.
   */
  @NonNull
  public final LinearLayout other;

  /**
   * The target row item view.
   */
  @NonNull
  public final ClickableRowItemView rowTarget;

  /**
   * The row item view for selecting a target list.
   */
  @NonNull
  public final ClickableRowItemView selectTargetList;

  /**
   * Only bind calls this, with every view already found, so no field is null.
   */
  private DialogAddToTargetListBinding(@NonNull FrameLayout rootView, @NonNull Button buttonAdd,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull NavBackBottomSheetBinding navBack, @NonNull LinearLayout other,
      @NonNull ClickableRowItemView rowTarget, @NonNull ClickableRowItemView selectTargetList) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.navBack = navBack;
    this.other = other;
    this.rowTarget = rowTarget;
    this.selectTargetList = selectTargetList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate returns a new instance of {@link DialogAddToTargetListBinding} for the layout of
   * the "Add to Target List" dialog, inflated without a parent.
   * 
   * @param inflater The LayoutInflater used to inflate the layout.
   */
  @NonNull
  public static DialogAddToTargetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate returns an instance of DialogAddToTargetListBinding that has been inflated from
   * the layout file "dialog_add_to_target_list.xml" and optionally attached to the provided
   * parent view.
   * 
   * @param inflater LayoutInflater object used to inflate the layout file.
   * @param parent Parent view that the inflated view should be attached to, or null if it
   *     should not be attached to any parent.
   * @param attachToParent Boolean indicating whether the inflated view should be attached to
   *     the provided parent or not.
   * 
   * @return An instance of DialogAddToTargetListBinding that has been inflated from the layout
   *     file "dialog_add_to_target_list.xml".
   */
  @NonNull
  public static DialogAddToTargetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params. The inflater does not attach, since that is done below
    // when asked.
    View root = inflater.inflate(R.layout.dialog_add_to_target_list, parent, false);
    if (attachToParent) {
      // NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the views under the given root view to a new instance of the
   * DialogAddToTargetListBinding class.
   * 
   * @param rootView The root view of the layout file, which is the view that contains all
   *     other views in the layout file.
   * 
   * @return A new instance of the DialogAddToTargetListBinding class bound to the views in
   *     the root view.
   */
  @NonNull
  public static DialogAddToTargetListBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it holds the ID of the missing view.
    int id;
    missingId: {
      id = R.id.button_add;
      Button buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      // In this layout the dialog is a child found by ID, not the root. The root is the
      // FrameLayout kept as dialogShadow.
      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Any other type throws ClassCastException here, after the
      // first two lookups have passed.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // The included layout is bound on its own, and that bind may throw for views missing inside
      // it.
      NavBackBottomSheetBinding binding_navBack = NavBackBottomSheetBinding.bind(navBack);

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.row_target;
      ClickableRowItemView rowTarget = ViewBindings.findChildViewById(rootView, id);
      if (rowTarget == null) {
        break missingId;
      }

      id = R.id.select_target_list;
      ClickableRowItemView selectTargetList = ViewBindings.findChildViewById(rootView, id);
      if (selectTargetList == null) {
        break missingId;
      }

      return new DialogAddToTargetListBinding((FrameLayout) rootView, buttonAdd, dialog,
          dialogShadow, binding_navBack, other, rowTarget, selectTargetList);
    }
    // The exception names the first missing ID by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
