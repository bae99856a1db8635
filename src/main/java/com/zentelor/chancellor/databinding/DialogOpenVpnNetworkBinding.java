/*
 * Binds the dialog_open_vpn_network layout, exposing its root LinearLayout as dialog along with
 * the ip, mask and navbar children. Both inflate overloads end in bind, which checks the three
 * children in that order and throws naming the first one absent.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditTextView;

public final class DialogOpenVpnNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditTextView ip;

  @NonNull
  public final EditTextView mask;

  @NonNull
  public final EditNavBar navbar;

  private DialogOpenVpnNetworkBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull EditTextView ip, @NonNull EditTextView mask, @NonNull EditNavBar navbar) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.ip = ip;
    this.mask = mask;
    this.navbar = navbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOpenVpnNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOpenVpnNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens by hand below.
    View root = inflater.inflate(R.layout.dialog_open_vpn_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOpenVpnNetworkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout fails with ClassCastException
      // before any ID is checked.
      LinearLayout dialog = (LinearLayout) rootView;
      id = R.id.ip;
      // The result type is inferred from the assignment, so a view with this ID but another class
      // throws ClassCastException here rather than yielding null.
      EditTextView ip = ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }

      id = R.id.mask;
      EditTextView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      return new DialogOpenVpnNetworkBinding((LinearLayout) rootView, dialog, ip, mask, navbar);
    }
    // If only mask is absent, ip passes and id still holds R.id.mask at the break, so the message
    // names id/mask.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
