/*
 * Binds the dialog_vpn_client_multiple layout, whose LinearLayout root is also the dialog. It
 * holds a create-connection row, a head block, an included navigator, a container for profile rows
 * and a refresh layout. Callers reach it through inflate or bind; inflate always inflates
 * detached, optionally attaches, and then binds. bind resolves five ids in order and wraps the
 * navigator include in a NavigatorBasicBinding. It throws a NullPointerException naming the first
 * id it cannot find.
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
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogVpnClientMultipleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView createVpnConnection;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * Only the container itself is bound; any views placed inside it are not referenced by this
   * binding.
   */
  @NonNull
  public final LinearLayout profilesContainer;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  /**
   * Private, called from bind once every child lookup has succeeded.
   */
  private DialogVpnClientMultipleBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView createVpnConnection, @NonNull LinearLayout dialog,
      @NonNull HeadBlock headBlock, @NonNull NavigatorBasicBinding navigator,
      @NonNull LinearLayout profilesContainer, @NonNull FWSmartRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.createVpnConnection = createVpnConnection;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.profilesContainer = profilesContainer;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnClientMultipleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientMultipleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the layout root rather than parent.
    View root = inflater.inflate(R.layout.dialog_vpn_client_multiple, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientMultipleBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below.
    int id;
    missingId: {
      // Set before the lookup so a break leaves id naming this view.
      id = R.id.create_vpn_connection;
      ClickableRowItemView createVpnConnection = ViewBindings.findChildViewById(rootView, id);
      if (createVpnConnection == null) {
        break missingId;
      }

      // No lookup: the root is the dialog, and a root of another type throws ClassCastException
      // here.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Reached only with a non-null navigator view.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.profiles_container;
      LinearLayout profilesContainer = ViewBindings.findChildViewById(rootView, id);
      if (profilesContainer == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new DialogVpnClientMultipleBinding((LinearLayout) rootView, createVpnConnection, dialog,
          headBlock, binding_navigator, profilesContainer, swipeRefresh);
    }
    // id is the last value set before the break, for example R.id.swipe_refresh when only the
    // refresh layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
