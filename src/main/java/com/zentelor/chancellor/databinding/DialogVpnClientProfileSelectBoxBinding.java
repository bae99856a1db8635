/*
 * Gives typed access to the views of the dialog_vpn_client_profile_select_box layout. Both inflate
 * methods build the view tree and pass its root to bind. bind looks up each required child by id
 * and hands them all to the private constructor, which is the only way to create an instance.
 * getRoot returns the same LinearLayout that is also exposed as dialog. If any required child is
 * absent, bind stops with a NullPointerException naming that id, so a partly filled binding is
 * never returned.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogVpnClientProfileSelectBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final ClickableRowItemView importFile;

  /**
   * A nested binding built from the navigator child view rather than the view itself, so callers
   * reach that sub-layout's views through its fields.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final TextView otherBoxHeader;

  @NonNull
  public final TextView pairedBoxHeader;

  @NonNull
  public final ClickableRowItemView scanQrcode;

  private DialogVpnClientProfileSelectBoxBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull ClickableRowItemView importFile, @NonNull NavigatorBasicBinding navigator,
      @NonNull TextView otherBoxHeader, @NonNull TextView pairedBoxHeader,
      @NonNull ClickableRowItemView scanQrcode) {
    this.rootView = rootView;
    this.container = container;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.importFile = importFile;
    this.navigator = navigator;
    this.otherBoxHeader = otherBoxHeader;
    this.pairedBoxHeader = pairedBoxHeader;
    this.scanQrcode = scanQrcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnClientProfileSelectBoxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientProfileSelectBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout's own root, which bind
    // needs. Passing parent still lets the inflater create matching layout params for that root.
    View root = inflater.inflate(R.layout.dialog_vpn_client_profile_select_box, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientProfileSelectBoxBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be reported below.
    int id;
    // Each step stores its id before searching. A null result breaks out of the block with id
    // naming the first missing view, and the lookups after it never run.
    missingId: {
      // The container id comes from the Material Components R class, not the app's own R, so the
      // layout's container view must carry that library id.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, com.google.android.material.R.id.container);
      if (container == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is the dialog view. A root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, R.id.head_block);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.import_file;
      ClickableRowItemView importFile = ViewBindings.findChildViewById(rootView, R.id.import_file);
      if (importFile == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, R.id.navigator);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.other_box_header;
      TextView otherBoxHeader = ViewBindings.findChildViewById(rootView, R.id.other_box_header);
      if (otherBoxHeader == null) {
        break missingId;
      }

      id = R.id.paired_box_header;
      TextView pairedBoxHeader = ViewBindings.findChildViewById(rootView, R.id.paired_box_header);
      if (pairedBoxHeader == null) {
        break missingId;
      }

      id = R.id.scan_qrcode;
      ClickableRowItemView scanQrcode = ViewBindings.findChildViewById(rootView, R.id.scan_qrcode);
      if (scanQrcode == null) {
        break missingId;
      }

      return new DialogVpnClientProfileSelectBoxBinding((LinearLayout) rootView, container, dialog,
          headBlock, importFile, binding_navigator, otherBoxHeader, pairedBoxHeader, scanQrcode);
    }
    // Reached only through a break. getResourceName turns the stored id into a package:type/entry
    // name, so a missing head_block yields a message ending in id/head_block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
