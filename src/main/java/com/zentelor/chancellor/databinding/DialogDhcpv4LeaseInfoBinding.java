/*
 * Binds the dialog_dhcpv4_lease_info layout to typed fields: three ClickableRowItemView rows, a
 * ButtonItemView, an FWSmartRefreshLayout, the root LinearLayout and a nested
 * NavigatorBasicBinding. inflate builds the tree from that layout and passes it to bind. bind
 * checks each required child in order and returns an instance with all fields set. If one is
 * missing, it throws a NullPointerException naming the first absent id.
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
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;

public final class DialogDhcpv4LeaseInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView expire;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView obtained;

  /**
   * The only ButtonItemView in this layout. It is separate from the three rows and is looked up
   * after obtained.
   */
  @NonNull
  public final ButtonItemView renew;

  @NonNull
  public final ClickableRowItemView server;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  private DialogDhcpv4LeaseInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull ClickableRowItemView expire,
      @NonNull NavigatorBasicBinding navigator, @NonNull ClickableRowItemView obtained,
      @NonNull ButtonItemView renew, @NonNull ClickableRowItemView server,
      @NonNull FWSmartRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.expire = expire;
    this.navigator = navigator;
    this.obtained = obtained;
    this.renew = renew;
    this.server = server;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDhcpv4LeaseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDhcpv4LeaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only to build the root's layout parameters. Attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_dhcpv4_lease_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDhcpv4LeaseInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The dialog is the root itself. A root that is not a LinearLayout throws ClassCastException
      // here, before any child search.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.expire;
      ClickableRowItemView expire = ViewBindings.findChildViewById(rootView, id);
      if (expire == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Requires both the navigator view and its own children, which NavigatorBasicBinding.bind
      // checks.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.obtained;
      ClickableRowItemView obtained = ViewBindings.findChildViewById(rootView, id);
      if (obtained == null) {
        break missingId;
      }

      id = R.id.renew;
      // The found view is cast to ButtonItemView on assignment. A view with this id but of another
      // type throws ClassCastException, not the missing-id exception.
      ButtonItemView renew = ViewBindings.findChildViewById(rootView, id);
      if (renew == null) {
        break missingId;
      }

      id = R.id.server;
      ClickableRowItemView server = ViewBindings.findChildViewById(rootView, id);
      if (server == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new DialogDhcpv4LeaseInfoBinding((LinearLayout) rootView, dialog, expire,
          binding_navigator, obtained, renew, server, swipeRefresh);
    }
    // Reached only through a break. id is left at the failed lookup, and getResourceName gives its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
