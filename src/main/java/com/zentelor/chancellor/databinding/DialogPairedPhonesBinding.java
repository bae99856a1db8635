/*
 * Binds the dialog_paired_phones layout, which pairs a container with an included navigator bar
 * under a LinearLayout root. The two inflate overloads differ only in whether a parent supplies
 * layout parameters and receives the view. Both end in bind, which fills every final field or
 * throws naming the first missing id.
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

public final class DialogPairedPhonesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Built by NavigatorBasicBinding.bind from the view found under R.id.navigator.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogPairedPhonesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.container = container;
    this.dialog = dialog;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPairedPhonesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPairedPhonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view; addView below does that instead, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_paired_phones, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPairedPhonesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container id comes from the Material library's R class, and the lookup matches
      // whichever descendant carries that id value.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root cast comes after the container check, so a missing container is reported before a
      // wrong root type is noticed.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogPairedPhonesBinding((LinearLayout) rootView, container, dialog,
          binding_navigator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
