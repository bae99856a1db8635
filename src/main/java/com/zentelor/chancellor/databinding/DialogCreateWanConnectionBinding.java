/*
 * Binds the views of the dialog_create_wan_connection layout to typed fields: a LinearLayout root
 * holding four ClickableRowItemView rows (dhcp, pppoe, staticIp, triplePlay) and an included
 * navigator bar. Callers can inflate, which creates the view tree and passes its root to bind, or
 * they can call bind on a tree that already exists. Both paths end in the private constructor, and
 * bind reaches it only after every required view is found. If any required view is absent, bind
 * throws a NullPointerException that names the first missing id.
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

public final class DialogCreateWanConnectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView dhcp;

  /**
   * Refers to the same LinearLayout as rootView, because bind takes both from one cast of the root
   * view.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * Wraps the included navigator layout, and that layout's own views are reached through this
   * nested binding.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView pppoe;

  @NonNull
  public final ClickableRowItemView staticIp;

  @NonNull
  public final ClickableRowItemView triplePlay;

  private DialogCreateWanConnectionBinding(@NonNull LinearLayout rootView,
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
  public static DialogCreateWanConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only to supply layout params, with attaching forced off,
   * and the root is then added by hand. When attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static DialogCreateWanConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_create_wan_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateWanConnectionBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so a break leaves it naming the missing view. For example, a
    // layout without pppoe reaches the error path with R.id.pppoe here.
    int id;
    missingId: {
      id = R.id.dhcp;
      ClickableRowItemView dhcp = ViewBindings.findChildViewById(rootView, id);
      if (dhcp == null) {
        break missingId;
      }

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

      return new DialogCreateWanConnectionBinding((LinearLayout) rootView, dhcp, dialog,
          binding_navigator, pppoe, staticIp, triplePlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
