/*
 * Binds dialog_create_network_options, whose root LinearLayout holds six ClickableRowItemView rows
 * (dhcp, lan, pppoe, staticIp, triplePlay and vlan), each exposed as a final field. bind looks the
 * rows up in field order, with the root cast in between for dialog. It throws a
 * NullPointerException that names the first missing row; otherwise it returns a binding holding
 * all of them. Each inflate overload ends in bind, so inflating a layout that lacks one of these
 * IDs fails at once.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

/**
 * Every field is assigned once by the private constructor, and only bind calls that constructor.
 */
public final class DialogCreateNetworkOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView dhcp;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView lan;

  @NonNull
  public final ClickableRowItemView pppoe;

  @NonNull
  public final ClickableRowItemView staticIp;

  @NonNull
  public final ClickableRowItemView triplePlay;

  @NonNull
  public final ClickableRowItemView vlan;

  private DialogCreateNetworkOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView dhcp, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemView lan, @NonNull ClickableRowItemView pppoe,
      @NonNull ClickableRowItemView staticIp, @NonNull ClickableRowItemView triplePlay,
      @NonNull ClickableRowItemView vlan) {
    this.rootView = rootView;
    this.dhcp = dhcp;
    this.dialog = dialog;
    this.lan = lan;
    this.pppoe = pppoe;
    this.staticIp = staticIp;
    this.triplePlay = triplePlay;
    this.vlan = vlan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateNetworkOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not turned into layout parameters, and
    // the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateNetworkOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind expects, not
    // parent.
    View root = inflater.inflate(R.layout.dialog_create_network_options, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateNetworkOptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each lookup its ID is written to id; a null result breaks out with id naming that
    // row.
    missingId: {
      id = R.id.dhcp;
      // A view of another class under this ID throws ClassCastException here, because the result
      // is cast to the variable's type.
      ClickableRowItemView dhcp = ViewBindings.findChildViewById(rootView, id);
      if (dhcp == null) {
        break missingId;
      }

      // The root needs no lookup and leaves id unchanged; a root of another class throws
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.lan;
      ClickableRowItemView lan = ViewBindings.findChildViewById(rootView, id);
      if (lan == null) {
        break missingId;
      }

      id = R.id.pppoe;
      ClickableRowItemView pppoe = ViewBindings.findChildViewById(rootView, id);
      if (pppoe == null) {
        break missingId;
      }

      id = R.id.static_ip;
      ClickableRowItemView staticIp = ViewBindings.findChildViewById(rootView, id);
      if (staticIp == null) {
        break missingId;
      }

      id = R.id.triple_play;
      ClickableRowItemView triplePlay = ViewBindings.findChildViewById(rootView, id);
      if (triplePlay == null) {
        break missingId;
      }

      id = R.id.vlan;
      ClickableRowItemView vlan = ViewBindings.findChildViewById(rootView, id);
      if (vlan == null) {
        break missingId;
      }

      // Reached only when all six rows were found.
      return new DialogCreateNetworkOptionsBinding((LinearLayout) rootView, dhcp, dialog, lan, pppoe,
          staticIp, triplePlay, vlan);
    }
    // For example, if only vlan is missing, id was last set to R.id.vlan, and the message ends
    // with a name ending in id/vlan.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
