/*
 * Binds the item_wg_setup_footer layout and exposes its two ButtonItemView children. inflate
 * always builds the view unattached, adds it to parent if asked, then hands it to bind. bind looks
 * up add_client before reset_wireguard and throws, naming the first one that is absent.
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

public final class ItemWgSetupFooterBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ButtonItemView addClient;

@NonNull
public final ButtonItemView resetWireguard;

private ItemWgSetupFooterBinding(@NonNull LinearLayout rootView,
    @NonNull ButtonItemView addClient, @NonNull ButtonItemView resetWireguard) {
  this.rootView = rootView;
  this.addClient = addClient;
  this.resetWireguard = resetWireguard;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ItemWgSetupFooterBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ItemWgSetupFooterBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attachToParent is not forwarded here, so the view is added by hand below; calling with
  // attachToParent true and a null parent fails at addView.
  View root = inflater.inflate(R.layout.item_wg_setup_footer, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ItemWgSetupFooterBinding bind(@NonNull View rootView) {
  // Breaks out of the block with the ID of the first missing view.
  int id;
  missingId: {
    // When add_client is missing, the block is left here and reset_wireguard is never searched, so
    // only the first absent ID is reported.
    id = R.id.add_client;
    ButtonItemView addClient = ViewBindings.findChildViewById(rootView, id);
    if (addClient == null) {
      break missingId;
    }

    id = R.id.reset_wireguard;
    ButtonItemView resetWireguard = ViewBindings.findChildViewById(rootView, id);
    if (resetWireguard == null) {
      break missingId;
    }

    return new ItemWgSetupFooterBinding((LinearLayout) rootView, addClient, resetWireguard);
  }
  // getResourceName turns the stored int into a name such as package:id/reset_wireguard for the
  // message. The exception thrown is a NullPointerException, not a resource or state exception.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
