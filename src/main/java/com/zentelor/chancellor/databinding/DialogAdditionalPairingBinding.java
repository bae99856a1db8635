/*
 * Gives typed, final references to the views of the dialog_additional_pairing layout. Both inflate
 * overloads build the view tree and pass its root to bind, and callers can also call bind on a
 * tree they already hold. bind looks up each required child by id and wraps the navigator child in
 * its own binding. It then either returns a new instance or throws an exception that names the
 * first id it could not find.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogAdditionalPairingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemSwitchView enabler;

  @NonNull
  public final TextView expire;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ImageView qrcode;

  @NonNull
  public final LinearLayout scanCode;

  private DialogAdditionalPairingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull ClickableRowItemSwitchView enabler,
      @NonNull TextView expire, @NonNull HeadBlock headBlock, @NonNull NavigatorBasicBinding navigator,
      @NonNull ImageView qrcode, @NonNull LinearLayout scanCode) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.enabler = enabler;
    this.expire = expire;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.qrcode = qrcode;
    this.scanCode = scanCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdditionalPairingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdditionalPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params that fit that container, but
    // attaching is left to the next step. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_additional_pairing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdditionalPairingBinding bind(@NonNull View rootView) {
    // Each lookup assigns its id here first, so after any break this holds the id of the view that
    // was not found.
    int id;
    missingId: {
      // The root also fills the dialog field. A root that is not a LinearLayout fails with
      // ClassCastException rather than with the missing-view message.
      LinearLayout dialog = (LinearLayout) rootView;
      id = R.id.enabler;
      ClickableRowItemSwitchView enabler = ViewBindings.findChildViewById(rootView, id);
      if (enabler == null) {
        break missingId;
      }

      id = R.id.expire;
      TextView expire = ViewBindings.findChildViewById(rootView, id);
      if (expire == null) {
        break missingId;
      }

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
      // Stores a nested binding for the navigator child rather than the bare View.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.qrcode;
      ImageView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.scan_code;
      LinearLayout scanCode = ViewBindings.findChildViewById(rootView, id);
      if (scanCode == null) {
        break missingId;
      }

      return new DialogAdditionalPairingBinding((LinearLayout) rootView, dialog, enabler, expire,
          headBlock, binding_navigator, qrcode, scanCode);
    }
    // Example: if only expire is absent, the enabler check passes, id is R.id.expire, and the
    // message carries that id's full name in package:type/entry form. Ids are tried in
    // alphabetical order of their names, so when several are absent the earliest one is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
