/*
 * Inflates or wraps the dialog_active_vpn_connections layout and hands back its root, a navigator
 * include, a LoadingDataView and a RecyclerView as typed fields. Every inflate call finishes in
 * bind, which checks navigator, no_data and rv in that order and throws at the first one it cannot
 * find. A returned binding therefore never has a null field, and its dialog field is the root view
 * itself.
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
import com.zentelor.chancellor.view.LoadingDataView;

public final class DialogActiveVpnConnectionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a separate child; it is the root view under a second name.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LoadingDataView noData;

  @NonNull
  public final RecyclerView rv;

  private DialogActiveVpnConnectionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull LoadingDataView noData, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.noData = noData;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActiveVpnConnectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActiveVpnConnectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the inflated root, not the parent; with attachToParent
    // true the root is added afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_active_vpn_connections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActiveVpnConnectionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the labelled block with its id set.
    int id;
    missingId: {
      // No lookup is needed, so the root cast runs before any id check and fails first if the root
      // is not a LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator view is wrapped by its own binding class, which checks its own children.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.no_data;
      // The element type is inferred from the assignment, so a view of another type at this id
      // fails with ClassCastException rather than reaching the null check.
      LoadingDataView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // rootView and dialog are passed as the same instance.
      return new DialogActiveVpnConnectionsBinding((LinearLayout) rootView, dialog,
          binding_navigator, noData, rv);
    }
    // Each failed check leaves id at the view that was missing; for example, with navigator
    // present but no_data absent, the message carries the no_data resource name and rv is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
