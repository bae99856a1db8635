/*
 * Binds the dialog_external_open_ports layout to a root LinearLayout, a nested navigator binding
 * and one RecyclerView. inflate loads the layout and passes the root to bind, which checks
 * navigator, then rv. bind throws with the first missing id's resource name, or else builds the
 * binding.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogExternalOpenPortsBinding implements ViewBinding {
  /**
   * Returned by getRoot and the same object as dialog.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Result of NavigatorBasicBinding.bind on the view with id navigator.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  private DialogExternalOpenPortsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExternalOpenPortsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExternalOpenPortsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only supplies layout params, and attaching happens below
    // if asked.
    View root = inflater.inflate(R.layout.dialog_external_open_ports, parent, false);
    // attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExternalOpenPortsBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out with its id, reported below.
    int id;
    missingId: {
      // The cast precedes any lookup, so a non-LinearLayout root throws ClassCastException rather
      // than the missing-view exception.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Reached only when both navigator and rv were found.
      return new DialogExternalOpenPortsBinding((LinearLayout) rootView, dialog, binding_navigator,
          rv);
    }
    // If navigator is absent, rv is never checked, so the message names navigator even when both
    // are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
