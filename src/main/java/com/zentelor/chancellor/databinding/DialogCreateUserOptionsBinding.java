/*
 * Binds dialog_create_user_options. It exposes two IconTwoRowsCardView cards, the root
 * LinearLayout as dialog, and a NavigatorBasicBinding for the navigator sub-layout. inflate builds
 * the tree and calls bind. bind finds create_from_existing_group, create_from_scratch and
 * navigator in turn, wraps the navigator view in its own binding, and returns only when all three
 * are present. Otherwise it throws a NullPointerException that names the first missing ID.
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
import com.zentelor.chancellor.view.IconTwoRowsCardView;

/**
 * All fields are final and are set only by the private constructor called from bind.
 */
public final class DialogCreateUserOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconTwoRowsCardView createFromExistingGroup;

  @NonNull
  public final IconTwoRowsCardView createFromScratch;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogCreateUserOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull IconTwoRowsCardView createFromExistingGroup,
      @NonNull IconTwoRowsCardView createFromScratch, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.createFromExistingGroup = createFromExistingGroup;
    this.createFromScratch = createFromScratch;
    this.dialog = dialog;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateUserOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without layout parameters and unattached; the caller places
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateUserOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's own root is returned and passed to bind, not parent.
    View root = inflater.inflate(R.layout.dialog_create_user_options, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateUserOptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup saves its ID in id before a possible break, so the code after the block knows
    // which view was missing.
    missingId: {
      id = R.id.create_from_existing_group;
      IconTwoRowsCardView createFromExistingGroup = ViewBindings.findChildViewById(rootView, id);
      if (createFromExistingGroup == null) {
        break missingId;
      }

      id = R.id.create_from_scratch;
      IconTwoRowsCardView createFromScratch = ViewBindings.findChildViewById(rootView, id);
      if (createFromScratch == null) {
        break missingId;
      }

      // The root is cast rather than looked up, leaving id unchanged; a root that is not a
      // LinearLayout throws ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Runs last, after both cards were found, and turns the navigator view into its own binding.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogCreateUserOptionsBinding((LinearLayout) rootView, createFromExistingGroup,
          createFromScratch, dialog, binding_navigator);
    }
    // Turns the failing ID into a resource name, for example one ending in id/create_from_scratch,
    // and puts it in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
