/*
 * Binds the blocked-flows IP address list dialog to its root LinearLayout, a nested
 * NavigatorBasicBinding, and a RecyclerView. inflate builds the hierarchy and passes it to bind.
 * bind resolves navigator before rv and throws a NullPointerException naming whichever is missing
 * first.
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

public final class DialogBlockedFlowsIpAddressesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  /**
   * Private; bind is the only caller, and it calls this only after both lookups pass.
   */
  private DialogBlockedFlowsIpAddressesBinding(@NonNull LinearLayout rootView,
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
  public static DialogBlockedFlowsIpAddressesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBlockedFlowsIpAddressesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached below only on request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_blocked_flows_ip_addresses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBlockedFlowsIpAddressesBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, and every break follows an assignment, so the error path always
    // reads a defined id.
    int id;
    missingId: {
      // The root is cast before any lookup; a root that is not a LinearLayout fails here with
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;
      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Built only after the null check, so bind never receives null.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogBlockedFlowsIpAddressesBinding((LinearLayout) rootView, dialog,
          binding_navigator, rv);
    }
    // If both navigator and rv are missing, only navigator is reported, because it is checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
