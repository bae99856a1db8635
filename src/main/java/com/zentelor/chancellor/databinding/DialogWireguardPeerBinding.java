/*
 * Binds the dialog_wireguard_peer layout. inflate builds the tree detached and passes the root to
 * bind, which finds seven required children in a fixed order and returns them as public final
 * fields. The navigator child is wrapped by NavigatorBasicBinding.bind, so callers reach its
 * contents through a nested binding rather than a raw view. The root LinearLayout is both
 * rootView, which getRoot returns, and the dialog field. A missing child ends binding with a
 * NullPointerException that names that child's resource.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemIconValueView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.WarningBars;

public final class DialogWireguardPeerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView clientName;

  @NonNull
  public final ButtonItemView deleteClient;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemIconValueView downloadProfile;

  /**
   * Holds the nested binding built from the view found under R.id.navigator, not the view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ImageView qrcode;

  @NonNull
  public final ClickableRowItemView qrcodeTitle;

  @NonNull
  public final WarningBars warningBars;

  private DialogWireguardPeerBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView clientName, @NonNull ButtonItemView deleteClient,
      @NonNull LinearLayout dialog, @NonNull ClickableRowItemIconValueView downloadProfile,
      @NonNull NavigatorBasicBinding navigator, @NonNull ImageView qrcode,
      @NonNull ClickableRowItemView qrcodeTitle, @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.clientName = clientName;
    this.deleteClient = deleteClient;
    this.dialog = dialog;
    this.downloadProfile = downloadProfile;
    this.navigator = navigator;
    this.qrcode = qrcode;
    this.qrcodeTitle = qrcodeTitle;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWireguardPeerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWireguardPeerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned view the layout's root rather than
    // parent. parent only lends layout parameters, and attaching happens afterwards by addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_wireguard_peer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWireguardPeerBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.client_name;
      ClickableRowItemView clientName = ViewBindings.findChildViewById(rootView, id);
      if (clientName == null) {
        break missingId;
      }

      id = R.id.delete_client;
      ButtonItemView deleteClient = ViewBindings.findChildViewById(rootView, id);
      if (deleteClient == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root that is not a LinearLayout only throws
      // ClassCastException after client_name and delete_client have both been found. A miss before
      // that point is reported by id instead.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.download_profile;
      ClickableRowItemIconValueView downloadProfile = ViewBindings.findChildViewById(rootView, id);
      if (downloadProfile == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The nested layout is bound here, before the remaining lookups. If that call throws, later
      // ids such as qrcode are never checked.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.qrcode;
      ImageView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.qrcode_title;
      ClickableRowItemView qrcodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeTitle == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      return new DialogWireguardPeerBinding((LinearLayout) rootView, clientName, deleteClient,
          dialog, downloadProfile, binding_navigator, qrcode, qrcodeTitle, warningBars);
    }
    // Only the first missing id in check order is reported. For example, with both qrcode and
    // warning_bars absent, id still holds R.id.qrcode when the block is left, so the message names
    // qrcode alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
