/*
 * Wraps the SNAT IP list dialog layout in a binding object with a nested navigator binding and an
 * options container, a LinearLayout whose contents are left to the caller. inflate builds the tree
 * and passes it to bind. bind checks both children by id and throws a NullPointerException naming
 * whichever it cannot find first.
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

@SuppressWarnings("rawtypes")
public final class DialogSnatIpListBinding implements ViewBinding {
  /**
   * The layout root, also exposed as dialog.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * A LinearLayout that bind looks up but leaves unchanged.
   */
  @NonNull
  public final LinearLayout optionsContainer;

  private DialogSnatIpListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull LinearLayout optionsContainer) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.optionsContainer = optionsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSnatIpListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSnatIpListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the parent only for layout params during inflation; attaching happens below, and only
    // with a non-null parent.
    View root = inflater.inflate(R.layout.dialog_snat_ip_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSnatIpListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // A root that is not a LinearLayout throws here, before either child is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator child is bound through its own binding before options_container is checked.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      return new DialogSnatIpListBinding((LinearLayout) rootView, dialog, binding_navigator,
          optionsContainer);
    }
    // Only reached through a break, with id still set to the child that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
