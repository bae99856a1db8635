/*
 * Binds the dialog_wireguard_network layout to typed fields. The inflate methods build the view
 * tree and pass its root to bind, which finds the ip, mask and navbar children and fails at once
 * if any of them is absent. The root must be a LinearLayout, and it is kept twice: as rootView,
 * which getRoot returns, and as the public dialog field. All fields are final and set once in the
 * private constructor, so each instance reflects the tree it was bound to.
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

public final class DialogWireguardNetworkBinding implements ViewBinding {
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

  private DialogWireguardNetworkBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EditTextView ip, @NonNull EditTextView mask,
      @NonNull EditNavBar navbar) {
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
  public static DialogWireguardNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWireguardNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached. When parent is given, it only supplies layout
    // parameters, and attaching is done by addView, so bind always receives the layout's own root.
    // Passing true for attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_wireguard_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWireguardNetworkBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; a missing one breaks out with its id.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException rather than the missing-view error.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.ip;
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

      return new DialogWireguardNetworkBinding((LinearLayout) rootView, dialog, ip, mask, navbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
