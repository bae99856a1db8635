/*
 * Binds a detail-screen section holding two ClickableRowItemSwitchView rows (ids acl_enabler and
 * monitoring_switch), an ACL container and two TextViews. inflate creates the layout detached,
 * optionally adds it to a parent, and passes its root to bind. bind resolves all five ids in order
 * and builds the holder only when every one is found. getRoot gives the section's LinearLayout
 * root for placement.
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

public final class ViewDetailAclSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout aclContainer;

  /**
   * Typed as the app's ClickableRowItemSwitchView, so the view declared under acl_enabler must be
   * that class or a subclass. The same applies to monitoringSwitch.
   */
  @NonNull
  public final ClickableRowItemSwitchView aclEnabler;

  @NonNull
  public final TextView aclTips;

  @NonNull
  public final TextView monitorOffWarningMessage;

  @NonNull
  public final ClickableRowItemSwitchView monitoringSwitch;

  private ViewDetailAclSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout aclContainer, @NonNull ClickableRowItemSwitchView aclEnabler,
      @NonNull TextView aclTips, @NonNull TextView monitorOffWarningMessage,
      @NonNull ClickableRowItemSwitchView monitoringSwitch) {
    this.rootView = rootView;
    this.aclContainer = aclContainer;
    this.aclEnabler = aclEnabler;
    this.aclTips = aclTips;
    this.monitorOffWarningMessage = monitorOffWarningMessage;
    this.monitoringSwitch = monitoringSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDetailAclSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes are not applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDetailAclSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is dereferenced when attachToParent is true, so it must be non-null then. bind always
    // receives the section's own root.
    View root = inflater.inflate(R.layout.view_detail_acl_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDetailAclSwitchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order acl_container, acl_enabler, acl_tips, monitor_off_warning_message,
    // monitoring_switch. The first null breaks out of the block with id still naming that view.
    missingId: {
      id = R.id.acl_container;
      LinearLayout aclContainer = ViewBindings.findChildViewById(rootView, id);
      if (aclContainer == null) {
        break missingId;
      }

      id = R.id.acl_enabler;
      ClickableRowItemSwitchView aclEnabler = ViewBindings.findChildViewById(rootView, id);
      if (aclEnabler == null) {
        break missingId;
      }

      id = R.id.acl_tips;
      TextView aclTips = ViewBindings.findChildViewById(rootView, id);
      if (aclTips == null) {
        break missingId;
      }

      id = R.id.monitor_off_warning_message;
      TextView monitorOffWarningMessage = ViewBindings.findChildViewById(rootView, id);
      if (monitorOffWarningMessage == null) {
        break missingId;
      }

      id = R.id.monitoring_switch;
      ClickableRowItemSwitchView monitoringSwitch = ViewBindings.findChildViewById(rootView, id);
      if (monitoringSwitch == null) {
        break missingId;
      }

      // The cast requires the section root to be a LinearLayout.
      return new ViewDetailAclSwitchBinding((LinearLayout) rootView, aclContainer, aclEnabler,
          aclTips, monitorOffWarningMessage, monitoringSwitch);
    }
    // getResourceName turns the failing id into a name such as com.zentelor.chancellor:id/acl_tips
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
