/*
 * Binds the dialog_vpn_client_3rd_new_wireguard layout: a button, a multi-line config field, a
 * name field and an included navigator, all under a LinearLayout root. Both inflate methods route
 * through bind, which checks the children in declaration order and throws a NullPointerException
 * naming the first missing id. The navigator child is wrapped in its own NavigatorBasicBinding, so
 * callers reach its views through that nested object.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditTextMultiView;
import com.zentelor.chancellor.view.EditTextView;

public final class DialogVpnClient3rdNewWireguardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final EditTextMultiView config;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditTextView name;

  /**
   * A nested binding for the included navigator layout, not a View; its root is the view found
   * under R.id.navigator.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogVpnClient3rdNewWireguardBinding(@NonNull LinearLayout rootView,
      @NonNull Button button, @NonNull EditTextMultiView config, @NonNull LinearLayout dialog,
      @NonNull EditTextView name, @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.button = button;
    this.config = config;
    this.dialog = dialog;
    this.name = name;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnClient3rdNewWireguardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClient3rdNewWireguardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root; attachment to parent, if
    // asked for, happens next.
    View root = inflater.inflate(R.layout.dialog_vpn_client_3rd_new_wireguard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClient3rdNewWireguardBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.config;
      EditTextMultiView config = ViewBindings.findChildViewById(rootView, id);
      if (config == null) {
        break missingId;
      }

      // The root itself is the dialog, so this cast needs no lookup, but it fails with
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.name;
      EditTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Looked up as a plain View because only the nested binding needs its concrete type.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested binding never receives a missing view.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogVpnClient3rdNewWireguardBinding((LinearLayout) rootView, button, config,
          dialog, name, binding_navigator);
    }
    // Reached only through a break, when id holds the id of the absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
