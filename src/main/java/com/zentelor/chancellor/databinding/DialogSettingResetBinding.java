/*
 * Wraps the reset-settings dialog layout in a binding object that holds typed references to its
 * navigator block, five reset rows and three tip texts. A caller either inflates the layout
 * through one of the inflate methods, which pass the new root to bind, or calls bind on a root it
 * already has. bind looks up each child in a fixed order and throws a NullPointerException naming
 * the first missing id, so any binding it returns has every field filled. The layout root also
 * serves as the dialog field.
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

@SuppressWarnings("rawtypes")
public final class DialogSettingResetBinding implements ViewBinding {
  /**
   * Root of the inflated layout; dialog refers to this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Holds a nested binding built from the child with the navigator id, not the raw view.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView resetAll;

  @NonNull
  public final TextView resetAllTips;

  @NonNull
  public final ClickableRowItemView resetDnsServices;

  @NonNull
  public final ClickableRowItemView resetQos;

  @NonNull
  public final ClickableRowItemView resetRoutes;

  @NonNull
  public final ClickableRowItemView resetRules;

  @NonNull
  public final TextView tipsQos;

  @NonNull
  public final TextView tipsRoutes;

  /**
   * Only bind calls this, and only once every view has been found, which is why each parameter is
   * non-null.
   */
  private DialogSettingResetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull ClickableRowItemView resetAll,
      @NonNull TextView resetAllTips, @NonNull ClickableRowItemView resetDnsServices,
      @NonNull ClickableRowItemView resetQos, @NonNull ClickableRowItemView resetRoutes,
      @NonNull ClickableRowItemView resetRules, @NonNull TextView tipsQos,
      @NonNull TextView tipsRoutes) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.resetAll = resetAll;
    this.resetAllTips = resetAllTips;
    this.resetDnsServices = resetDnsServices;
    this.resetQos = resetQos;
    this.resetRoutes = resetRoutes;
    this.resetRules = resetRules;
    this.tipsQos = tipsQos;
    this.tipsRoutes = tipsRoutes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout attributes are not resolved against any container, and
   * nothing is attached.
   */
  @NonNull
  public static DialogSettingResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater with attach set to false, so it can build layout params
   * from the parent; the root is added by hand only when asked. If attachToParent is true, parent
   * must be non-null or addView throws.
   */
  @NonNull
  public static DialogSettingResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_setting_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingResetBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // The layout root must be a LinearLayout; any other root type throws ClassCastException
      // before any lookup.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Builds the nested binding before the later lookups run.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.reset_all;
      ClickableRowItemView resetAll = ViewBindings.findChildViewById(rootView, id);
      if (resetAll == null) {
        break missingId;
      }

      id = R.id.reset_all_tips;
      TextView resetAllTips = ViewBindings.findChildViewById(rootView, id);
      if (resetAllTips == null) {
        break missingId;
      }

      id = R.id.reset_dns_services;
      ClickableRowItemView resetDnsServices = ViewBindings.findChildViewById(rootView, id);
      if (resetDnsServices == null) {
        break missingId;
      }

      id = R.id.reset_qos;
      ClickableRowItemView resetQos = ViewBindings.findChildViewById(rootView, id);
      if (resetQos == null) {
        break missingId;
      }

      id = R.id.reset_routes;
      ClickableRowItemView resetRoutes = ViewBindings.findChildViewById(rootView, id);
      if (resetRoutes == null) {
        break missingId;
      }

      id = R.id.reset_rules;
      ClickableRowItemView resetRules = ViewBindings.findChildViewById(rootView, id);
      if (resetRules == null) {
        break missingId;
      }

      id = R.id.tips_qos;
      TextView tipsQos = ViewBindings.findChildViewById(rootView, id);
      if (tipsQos == null) {
        break missingId;
      }

      id = R.id.tips_routes;
      TextView tipsRoutes = ViewBindings.findChildViewById(rootView, id);
      if (tipsRoutes == null) {
        break missingId;
      }

      return new DialogSettingResetBinding((LinearLayout) rootView, dialog, binding_navigator,
          resetAll, resetAllTips, resetDnsServices, resetQos, resetRoutes, resetRules, tipsQos,
          tipsRoutes);
    }
    // Turns the numeric id into its resource name for the message. Lookups stop at the first gap,
    // so if both reset_qos and tips_routes are absent, only reset_qos is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
