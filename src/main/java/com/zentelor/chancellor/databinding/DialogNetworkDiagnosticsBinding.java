/*
 * Gives typed access to the views of the dialog_network_diagnostics layout. inflate builds the
 * layout and passes its root to bind. bind resolves four children by id, wraps the navigator child
 * in a NavigatorBasicBinding, and fails on the first absent view with an exception carrying that
 * view's resource name. The root itself doubles as the dialog field.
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
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class DialogNetworkDiagnosticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView debug;

  /**
   * Not found by id: bind fills it with the root view cast to LinearLayout, so it is identical to
   * getRoot().
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout wanNetworks;

  private DialogNetworkDiagnosticsBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView debug, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull FWSmartRefreshLayout swipeRefresh,
      @NonNull LinearLayout wanNetworks) {
    this.rootView = rootView;
    this.debug = debug;
    this.dialog = dialog;
    this.navigator = navigator;
    this.swipeRefresh = swipeRefresh;
    this.wanNetworks = wanNetworks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNetworkDiagnosticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetworkDiagnosticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below; parent, when given, only supplies layout params during
    // inflation.
    View root = inflater.inflate(R.layout.dialog_network_diagnostics, parent, false);
    // Callers that set attachToParent must supply a non-null parent, because addView is called on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNetworkDiagnosticsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order; the first null breaks here to the throw, with id left pointing at
    // that view.
    missingId: {
      id = R.id.debug;
      ClickableRowItemView debug = ViewBindings.findChildViewById(rootView, id);
      if (debug == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The included navigator layout gets its own binding, so this method checks only that
      // layout's root.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.wan_networks;
      LinearLayout wanNetworks = ViewBindings.findChildViewById(rootView, id);
      if (wanNetworks == null) {
        break missingId;
      }

      return new DialogNetworkDiagnosticsBinding((LinearLayout) rootView, debug, dialog,
          binding_navigator, swipeRefresh, wanNetworks);
    }
    // For example, if swipe_refresh is absent, id holds R.id.swipe_refresh and the message ends
    // with id/swipe_refresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
