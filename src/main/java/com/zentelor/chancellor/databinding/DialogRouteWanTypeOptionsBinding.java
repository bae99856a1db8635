/*
 * Holds typed references to the views of the dialog_route_wan_type_options layout: four
 * ClickableRowItemView rows, the navigator include and the root. The inflate overloads inflate
 * that layout and pass its root to bind. bind resolves each child by id, casts the root for
 * dialog, and throws on the first absent child.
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

public final class DialogRouteWanTypeOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView dhcp;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Wraps the included navigator layout. bind builds it from the view found under R.id.navigator.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView pppoe;

  @NonNull
  public final ClickableRowItemView staticIp;

  @NonNull
  public final ClickableRowItemView triplePlay;

  /**
   * dhcp, pppoe, staticIp and triplePlay share a type and are passed by position. Reordering them
   * here or in bind compiles, yet binds each field to the wrong row.
   */
  private DialogRouteWanTypeOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView dhcp, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull ClickableRowItemView pppoe,
      @NonNull ClickableRowItemView staticIp, @NonNull ClickableRowItemView triplePlay) {
    this.rootView = rootView;
    this.dhcp = dhcp;
    this.dialog = dialog;
    this.navigator = navigator;
    this.pppoe = pppoe;
    this.staticIp = staticIp;
    this.triplePlay = triplePlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRouteWanTypeOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRouteWanTypeOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout root. Attaching is manual and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_route_wan_type_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRouteWanTypeOptionsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // A break leaves id at the first lookup that returned null, which the code after the block
    // reports.
    missingId: {
      id = R.id.dhcp;
      ClickableRowItemView dhcp = ViewBindings.findChildViewById(rootView, id);
      if (dhcp == null) {
        break missingId;
      }

      // Root cast, not a lookup. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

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

      return new DialogRouteWanTypeOptionsBinding((LinearLayout) rootView, dhcp, dialog,
          binding_navigator, pppoe, staticIp, triplePlay);
    }
    // For example, if static_ip is missing after dhcp, navigator and pppoe were found, the message
    // ends in id/static_ip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
