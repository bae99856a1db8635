/*
 * Gives typed, final references to the views of the dialog_additional_pairing_confirm layout.
 * inflate builds the tree and delegates to bind, which finds each required child by id, turns the
 * nav child into a NavCloseBinding, and returns a new instance. The first id that is not found
 * ends the call with an exception naming it. The root object fills both rootView and dialog.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogAdditionalPairingConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ButtonLarge button;

  @NonNull
  public final LinearLayout dialog;

  /**
   * A nested binding built from the nav child, not the child View itself.
   */
  @NonNull
  public final NavCloseBinding nav;

  @NonNull
  public final ClickableRowItemView viewDeviceIp;

  @NonNull
  public final ClickableRowItemView viewDeviceName;

  @NonNull
  public final TextView viewDeviceType;

  @NonNull
  public final ImageView viewIconDeviceType;

  private DialogAdditionalPairingConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ButtonLarge button,
      @NonNull LinearLayout dialog, @NonNull NavCloseBinding nav,
      @NonNull ClickableRowItemView viewDeviceIp, @NonNull ClickableRowItemView viewDeviceName,
      @NonNull TextView viewDeviceType, @NonNull ImageView viewIconDeviceType) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.button = button;
    this.dialog = dialog;
    this.nav = nav;
    this.viewDeviceIp = viewDeviceIp;
    this.viewDeviceName = viewDeviceName;
    this.viewDeviceType = viewDeviceType;
    this.viewIconDeviceType = viewIconDeviceType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdditionalPairingConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdditionalPairingConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching happens below. For that reason
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_additional_pairing_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdditionalPairingConfirmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches below the root, not the root itself. The result is cast to the
      // variable's type, so a view of another class fails with ClassCastException.
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.button;
      ButtonLarge button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The cast comes after bottom_line and button are confirmed. If either of those is absent,
      // the missing-view message is thrown; only otherwise does a non-LinearLayout root fail with
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;
      id = R.id.nav;
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      // Reached only once nav is known to be non-null.
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      id = R.id.view_device_ip;
      ClickableRowItemView viewDeviceIp = ViewBindings.findChildViewById(rootView, id);
      if (viewDeviceIp == null) {
        break missingId;
      }

      id = R.id.view_device_name;
      ClickableRowItemView viewDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (viewDeviceName == null) {
        break missingId;
      }

      id = R.id.view_device_type;
      TextView viewDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (viewDeviceType == null) {
        break missingId;
      }

      id = R.id.view_icon_device_type;
      ImageView viewIconDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (viewIconDeviceType == null) {
        break missingId;
      }

      // rootView is cast again for the first argument; it is the same object as dialog.
      return new DialogAdditionalPairingConfirmBinding((LinearLayout) rootView, bottomLine, button,
          dialog, binding_nav, viewDeviceIp, viewDeviceName, viewDeviceType, viewIconDeviceType);
    }
    // Example: if view_device_name is absent, id holds R.id.view_device_name and getResourceName
    // turns it into the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
