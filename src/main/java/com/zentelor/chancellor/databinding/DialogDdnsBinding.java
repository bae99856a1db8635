/*
 * Binds the views of R.layout.dialog_ddns into final public fields, one per required id. inflate
 * builds the view tree and hands it to bind. bind checks nine children in a fixed order, starting
 * with domain, and stops at the first absent one by throwing NullPointerException with its
 * resource name. The root LinearLayout serves as dialog, and the navigator child becomes a
 * NavigatorBasicBinding before the constructor runs, so any binding that is returned holds every
 * view.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogDdnsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemView domain;

  @NonNull
  public final ClickableRowItemSwitchView enable;

  @NonNull
  public final LinearLayout enabledOptions;

  @NonNull
  public final ClickableRowItemView ipType;

  /**
   * The only field that is a binding rather than a view; it wraps the navigator child.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout publicIps;

  @NonNull
  public final TextView tips;

  @NonNull
  public final ClickableRowItemView wanInterface;

  @NonNull
  public final LinearLayout wanInterfaceContainer;

  private DialogDdnsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemView domain, @NonNull ClickableRowItemSwitchView enable,
      @NonNull LinearLayout enabledOptions, @NonNull ClickableRowItemView ipType,
      @NonNull NavigatorBasicBinding navigator, @NonNull LinearLayout publicIps,
      @NonNull TextView tips, @NonNull ClickableRowItemView wanInterface,
      @NonNull LinearLayout wanInterfaceContainer) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.domain = domain;
    this.enable = enable;
    this.enabledOptions = enabledOptions;
    this.ipType = ipType;
    this.navigator = navigator;
    this.publicIps = publicIps;
    this.tips = tips;
    this.wanInterface = wanInterface;
    this.wanInterfaceContainer = wanInterfaceContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDdnsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDdnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and calling addView afterwards keeps root as the inflated view, and
    // passing parent still lets the inflater build matching layout params. If attachToParent is
    // true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_ddns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDdnsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // dialog is the root itself and needs no lookup; a root of any other type fails here with
      // ClassCastException before any id is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.domain;
      ClickableRowItemView domain = ViewBindings.findChildViewById(rootView, id);
      if (domain == null) {
        break missingId;
      }

      id = R.id.enable;
      ClickableRowItemSwitchView enable = ViewBindings.findChildViewById(rootView, id);
      if (enable == null) {
        break missingId;
      }

      id = R.id.enabled_options;
      LinearLayout enabledOptions = ViewBindings.findChildViewById(rootView, id);
      if (enabledOptions == null) {
        break missingId;
      }

      id = R.id.ip_type;
      ClickableRowItemView ipType = ViewBindings.findChildViewById(rootView, id);
      if (ipType == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Looked up as a plain View and then passed to NavigatorBasicBinding.bind; only its presence
      // is checked here.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.public_ips;
      LinearLayout publicIps = ViewBindings.findChildViewById(rootView, id);
      if (publicIps == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.wan_interface;
      ClickableRowItemView wanInterface = ViewBindings.findChildViewById(rootView, id);
      if (wanInterface == null) {
        break missingId;
      }

      id = R.id.wan_interface_container;
      LinearLayout wanInterfaceContainer = ViewBindings.findChildViewById(rootView, id);
      if (wanInterfaceContainer == null) {
        break missingId;
      }

      return new DialogDdnsBinding((LinearLayout) rootView, dialog, domain, enable, enabledOptions,
          ipType, binding_navigator, publicIps, tips, wanInterface, wanInterfaceContainer);
    }
    // id holds the last id assigned before the break; for example, if tips is missing after
    // public_ips was found, id is R.id.tips and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
