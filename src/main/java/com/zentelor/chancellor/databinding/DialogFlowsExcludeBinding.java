/*
 * Ties the dialog_flows_exclude layout to typed fields: a LinearLayout root that is also the
 * dialog field, two ClickableRowItemView add rows, three ClickableRowItemSwitchView toggles,
 * device and target container LinearLayouts, a device section, and a nested NavigatorBasicBinding.
 * bind resolves nine children, builds the navigator binding from the included view once it is
 * found, and throws on the first absent id. Unlike the FrameLayout-rooted dialogs beside it, this
 * root must be a LinearLayout.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogFlowsExcludeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView addDevice;

  @NonNull
  public final ClickableRowItemView addTarget;

  @NonNull
  public final ClickableRowItemSwitchView blocked;

  @NonNull
  public final LinearLayout deviceContainer;

  @NonNull
  public final LinearLayout deviceSection;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemSwitchView inbound;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemSwitchView noise;

  @NonNull
  public final LinearLayout targetContainer;

  private DialogFlowsExcludeBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView addDevice, @NonNull ClickableRowItemView addTarget,
      @NonNull ClickableRowItemSwitchView blocked, @NonNull LinearLayout deviceContainer,
      @NonNull LinearLayout deviceSection, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemSwitchView inbound, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemSwitchView noise, @NonNull LinearLayout targetContainer) {
    this.rootView = rootView;
    this.addDevice = addDevice;
    this.addTarget = addTarget;
    this.blocked = blocked;
    this.deviceContainer = deviceContainer;
    this.deviceSection = deviceSection;
    this.dialog = dialog;
    this.inbound = inbound;
    this.navigator = navigator;
    this.noise = noise;
    this.targetContainer = targetContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowsExcludeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowsExcludeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params without attaching.
    // The manual addView that follows requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_flows_exclude, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowsExcludeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical id order, which decides which id is reported when several are
    // missing. For instance, if both blocked and noise are absent, the message names blocked.
    missingId: {
      id = R.id.add_device;
      ClickableRowItemView addDevice = ViewBindings.findChildViewById(rootView, id);
      if (addDevice == null) {
        break missingId;
      }

      id = R.id.add_target;
      ClickableRowItemView addTarget = ViewBindings.findChildViewById(rootView, id);
      if (addTarget == null) {
        break missingId;
      }

      id = R.id.blocked;
      ClickableRowItemSwitchView blocked = ViewBindings.findChildViewById(rootView, id);
      if (blocked == null) {
        break missingId;
      }

      id = R.id.device_container;
      LinearLayout deviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceContainer == null) {
        break missingId;
      }

      id = R.id.device_section;
      LinearLayout deviceSection = ViewBindings.findChildViewById(rootView, id);
      if (deviceSection == null) {
        break missingId;
      }

      // dialog is the root cast to LinearLayout and needs no lookup. findChildViewById searches
      // only beneath the root, so it could not return the root itself.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.inbound;
      ClickableRowItemSwitchView inbound = ViewBindings.findChildViewById(rootView, id);
      if (inbound == null) {
        break missingId;
      }

      id = R.id.navigator;
      // The included navigator layout is found as a plain View and checked for presence before its
      // own binding is built from it.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.noise;
      ClickableRowItemSwitchView noise = ViewBindings.findChildViewById(rootView, id);
      if (noise == null) {
        break missingId;
      }

      id = R.id.target_container;
      LinearLayout targetContainer = ViewBindings.findChildViewById(rootView, id);
      if (targetContainer == null) {
        break missingId;
      }

      // rootView and dialog are the same LinearLayout instance, so changes through either field
      // affect one view.
      return new DialogFlowsExcludeBinding((LinearLayout) rootView, addDevice, addTarget, blocked,
          deviceContainer, deviceSection, dialog, inbound, binding_navigator, noise,
          targetContainer);
    }
    // The resource name has the form package:id/entry. For example, a missing target_container
    // yields com.zentelor.chancellor:id/target_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
