/*
 * Binds the network config history dialog: a navigator bar above a refresh layout and a
 * RecyclerView. inflate builds the tree from dialog_network_config_history and calls bind. bind
 * resolves the navigator as a nested binding and looks up the list and refresh views. If any is
 * absent, it throws an exception naming it.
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
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class DialogNetworkConfigHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  /**
   * The refresh wrapper is looked up separately from rv, so both must carry their own IDs in the
   * layout, even if one contains the other.
   */
  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  private DialogNetworkConfigHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull RecyclerView rv, @NonNull FWSmartRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.rv = rv;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNetworkConfigHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetworkConfigHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only drives layout-param creation here. addView is called manually, so
    // attachToParent true with a null parent is not allowed.
    View root = inflater.inflate(R.layout.dialog_network_config_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNetworkConfigHistoryBinding bind(@NonNull View rootView) {
    // The root is cast before the lookups and reused as the dialog field, so the layout's
    // outermost element must be a LinearLayout.
    LinearLayout dialog = (LinearLayout) rootView;
    int id;
    missingId: {
      id = R.id.navigator;
      // The navigator is first fetched as a plain View, then wrapped by
      // NavigatorBasicBinding.bind. That call checks the included layout's own children and can
      // throw independently.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      // The generic lookup returns the requested type without a cast here. A view with this ID
      // that is not a RecyclerView fails with ClassCastException on assignment.
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new DialogNetworkConfigHistoryBinding((LinearLayout) rootView, dialog,
          binding_navigator, rv, swipeRefresh);
    }
    // id keeps the value from the step that broke out. For example, a missing swipe_refresh yields
    // a message ending in id/swipe_refresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
