/*
 * Wraps the dialog_loading layout. bind finds the progress indicator and the message text below
 * the root and builds the binding only if both exist; otherwise it throws, naming the first absent
 * ID. Unlike the sibling dialogs, it has no separate dialog field, so the root is reached only
 * through getRoot.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar ctrlActivityIndicator;

  @NonNull
  public final TextView message;

  private DialogLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar ctrlActivityIndicator, @NonNull TextView message) {
    this.rootView = rootView;
    this.ctrlActivityIndicator = ctrlActivityIndicator;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      // Checked before message, so a layout missing both reports ctrlActivityIndicator.
      id = R.id.ctrlActivityIndicator;
      ProgressBar ctrlActivityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ctrlActivityIndicator == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed. A root that is not a LinearLayout but
      // has both children fails here with a ClassCastException, not with the missing-view
      // exception.
      return new DialogLoadingBinding((LinearLayout) rootView, ctrlActivityIndicator, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
