/*
 * Wraps the scan dialog layout, exposing its HeadBlock, refresh layout, port and password scan
 * views and an included navigator section as typed fields. The inflate overloads inflate the
 * layout unattached, optionally add it to the parent, and pass the root to bind. bind walks seven
 * required child ids in a fixed order and wraps the navigator view in a NavigatorBasicBinding. It
 * uses the LinearLayout root itself as the dialog field and throws with the resource name of the
 * first id it cannot find.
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
import com.zentelor.chancellor.view.DeviceOpenPortsView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.HeadBlock;
import com.zentelor.chancellor.view.OpenPortsView;
import com.zentelor.chancellor.view.PasswordScanView;
import com.zentelor.chancellor.view.PortForwardingView;

public final class DialogScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DeviceOpenPortsView deviceOpenPorts;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * A nested binding built from the view found under R.id.navigator, not that view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final OpenPortsView openPorts;

  @NonNull
  public final PasswordScanView passwordScan;

  @NonNull
  public final PortForwardingView portForwardings;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  private DialogScanBinding(@NonNull LinearLayout rootView,
      @NonNull DeviceOpenPortsView deviceOpenPorts, @NonNull LinearLayout dialog,
      @NonNull HeadBlock headBlock, @NonNull NavigatorBasicBinding navigator,
      @NonNull OpenPortsView openPorts, @NonNull PasswordScanView passwordScan,
      @NonNull PortForwardingView portForwardings, @NonNull FWSmartRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.deviceOpenPorts = deviceOpenPorts;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.openPorts = openPorts;
    this.passwordScan = passwordScan;
    this.portForwardings = portForwardings;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied below rather than here, so bind always gets the inflated root.
    // Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScanBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.device_open_ports;
      DeviceOpenPortsView deviceOpenPorts = ViewBindings.findChildViewById(rootView, id);
      if (deviceOpenPorts == null) {
        break missingId;
      }

      // This cast comes before the remaining lookups. A root that is not a LinearLayout throws
      // ClassCastException as soon as device_open_ports has been found.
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
      // The nested binding is built as soon as navigator is found, before open_ports and the later
      // ids are checked.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.open_ports;
      OpenPortsView openPorts = ViewBindings.findChildViewById(rootView, id);
      if (openPorts == null) {
        break missingId;
      }

      id = R.id.password_scan;
      PasswordScanView passwordScan = ViewBindings.findChildViewById(rootView, id);
      if (passwordScan == null) {
        break missingId;
      }

      id = R.id.port_forwardings;
      PortForwardingView portForwardings = ViewBindings.findChildViewById(rootView, id);
      if (portForwardings == null) {
        break missingId;
      }

      // This is the last lookup; reaching the constructor below means all seven children exist.
      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new DialogScanBinding((LinearLayout) rootView, deviceOpenPorts, dialog, headBlock,
          binding_navigator, openPorts, passwordScan, portForwardings, swipeRefresh);
    }
    // The order of lookups decides the message. With open_ports and swipe_refresh both missing, id
    // is R.id.open_ports when the block is left, and swipe_refresh is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
