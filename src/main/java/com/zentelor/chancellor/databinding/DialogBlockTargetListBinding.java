/*
 * Inflates or wraps the block-target dialog layout and exposes its root plus twelve descendant
 * views as final fields. inflate builds the view hierarchy and hands it to bind. bind resolves
 * each id in a fixed order and either builds the binding or stops at the first id it cannot find.
 * The constructor is private, so instances come only from inflate or bind. The binding holds
 * nothing but the view references fixed at construction.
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
import com.zentelor.chancellor.view.BlockTargetItemView;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogBlockTargetListBinding implements ViewBinding {
  /**
   * Holds the same LinearLayout that is exposed as dialog; from outside it is reached only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BlockTargetItemView apps;

  @NonNull
  public final LinearLayout blockSitesContainer;

  @NonNull
  public final BlockTargetItemView country;

  /**
   * This is the root itself rather than a looked-up child, so it can never trigger the missing-id
   * error.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final BlockTargetItemView domain;

  @NonNull
  public final BlockTargetItemView internet;

  @NonNull
  public final BlockTargetItemView ip;

  @NonNull
  public final BlockTargetItemView localNetwork;

  @NonNull
  public final BlockTargetItemView localPort;

  /**
   * navbar is the only field of type EditNavBar; bind casts the view found under R.id.navbar to
   * that type.
   */
  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final BlockTargetItemView net;

  @NonNull
  public final BlockTargetItemView remotePort;

  @NonNull
  public final BlockTargetItemView targetList;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field is ever null.
   */
  private DialogBlockTargetListBinding(@NonNull LinearLayout rootView,
      @NonNull BlockTargetItemView apps, @NonNull LinearLayout blockSitesContainer,
      @NonNull BlockTargetItemView country, @NonNull LinearLayout dialog,
      @NonNull BlockTargetItemView domain, @NonNull BlockTargetItemView internet,
      @NonNull BlockTargetItemView ip, @NonNull BlockTargetItemView localNetwork,
      @NonNull BlockTargetItemView localPort, @NonNull EditNavBar navbar,
      @NonNull BlockTargetItemView net, @NonNull BlockTargetItemView remotePort,
      @NonNull BlockTargetItemView targetList) {
    this.rootView = rootView;
    this.apps = apps;
    this.blockSitesContainer = blockSitesContainer;
    this.country = country;
    this.dialog = dialog;
    this.domain = domain;
    this.internet = internet;
    this.ip = ip;
    this.localNetwork = localNetwork;
    this.localPort = localPort;
    this.navbar = navbar;
    this.net = net;
    this.remotePort = remotePort;
    this.targetList = targetList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBlockTargetListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot derive layout params for the root and does not attach
    // it; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBlockTargetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done separately below; passing parent
    // still lets the inflater build layout params that match the parent's type.
    View root = inflater.inflate(R.layout.dialog_block_target_list, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if an id is missing the root has already been added to parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static DialogBlockTargetListBinding bind(@NonNull View rootView) {
    // id always holds the id of the most recent lookup, so when a lookup fails the error path
    // names exactly that view.
    int id;
    // The labeled block acts as an early exit: any failed lookup breaks out to the error path, and
    // only a full run reaches the return inside it.
    missingId: {
      id = R.id.apps;
      // The result type comes from the assignment target, so a view that has this id but is of
      // another class throws ClassCastException here instead of the missing-view error.
      BlockTargetItemView apps = ViewBindings.findChildViewById(rootView, id);
      if (apps == null) {
        break missingId;
      }

      id = R.id.block_sites_container;
      LinearLayout blockSitesContainer = ViewBindings.findChildViewById(rootView, id);
      if (blockSitesContainer == null) {
        break missingId;
      }

      id = R.id.country;
      BlockTargetItemView country = ViewBindings.findChildViewById(rootView, id);
      if (country == null) {
        break missingId;
      }

      // This is a plain cast with no lookup; if the root is not a LinearLayout, it throws
      // ClassCastException rather than the missing-id report.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.domain;
      BlockTargetItemView domain = ViewBindings.findChildViewById(rootView, id);
      if (domain == null) {
        break missingId;
      }

      id = R.id.internet;
      BlockTargetItemView internet = ViewBindings.findChildViewById(rootView, id);
      if (internet == null) {
        break missingId;
      }

      id = R.id.ip;
      BlockTargetItemView ip = ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }

      id = R.id.local_network;
      BlockTargetItemView localNetwork = ViewBindings.findChildViewById(rootView, id);
      if (localNetwork == null) {
        break missingId;
      }

      id = R.id.local_port;
      BlockTargetItemView localPort = ViewBindings.findChildViewById(rootView, id);
      if (localPort == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.net;
      BlockTargetItemView net = ViewBindings.findChildViewById(rootView, id);
      if (net == null) {
        break missingId;
      }

      id = R.id.remote_port;
      BlockTargetItemView remotePort = ViewBindings.findChildViewById(rootView, id);
      if (remotePort == null) {
        break missingId;
      }

      id = R.id.target_list;
      BlockTargetItemView targetList = ViewBindings.findChildViewById(rootView, id);
      if (targetList == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the root is passed twice, once as rootView
      // and once as dialog.
      return new DialogBlockTargetListBinding((LinearLayout) rootView, apps, blockSitesContainer,
          country, dialog, domain, internet, ip, localNetwork, localPort, navbar, net, remotePort,
          targetList);
    }
    // getResourceName gives the package:type/entry form, so a missing apps view reports
    // "com.zentelor.chancellor:id/apps".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported: if apps and country are both
    // absent, the message names apps.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
