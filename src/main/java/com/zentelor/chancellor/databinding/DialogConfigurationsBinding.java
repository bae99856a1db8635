/*
 * Gives typed access to the dialog_configurations layout. It holds sections and row items for
 * cache, connectivity, direct access and debug, a tips text, and the navigator, all under a root
 * LinearLayout that is also exposed as dialog. bind walks ten ids inside a labeled block, setting
 * id before each lookup so a failed lookup breaks to one throw naming that id. The navigator view
 * is wrapped by NavigatorBasicBinding.bind, so callers reach its inner views through that nested
 * binding. Instances come only from bind or inflate, because the constructor is private.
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

public final class DialogConfigurationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * cacheSection, debugSection and directAccessContainer are LinearLayout groups, so callers can
   * show or hide a whole group instead of each row.
   */
  @NonNull
  public final LinearLayout cacheSection;

  @NonNull
  public final ClickableRowItemView clearCache;

  @NonNull
  public final LinearLayout connectivityItemsContainer;

  @NonNull
  public final LinearLayout debugSection;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout directAccessContainer;

  @NonNull
  public final ClickableRowItemView dnsBooster;

  @NonNull
  public final ClickableRowItemView fwboxSettingConsole;

  /**
   * This row is a ClickableRowItemSwitchView, unlike the other rows, which are
   * ClickableRowItemView. A view of another type under this id fails with a ClassCastException at
   * the assignment.
   */
  @NonNull
  public final ClickableRowItemSwitchView fwboxSettingDirectAccess;

  @NonNull
  public final TextView movedTips;

  /**
   * Nested binding for the view under R.id.navigator. Its own bind runs only after every earlier
   * id in the sequence was found.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogConfigurationsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cacheSection, @NonNull ClickableRowItemView clearCache,
      @NonNull LinearLayout connectivityItemsContainer, @NonNull LinearLayout debugSection,
      @NonNull LinearLayout dialog, @NonNull LinearLayout directAccessContainer,
      @NonNull ClickableRowItemView dnsBooster, @NonNull ClickableRowItemView fwboxSettingConsole,
      @NonNull ClickableRowItemSwitchView fwboxSettingDirectAccess, @NonNull TextView movedTips,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.cacheSection = cacheSection;
    this.clearCache = clearCache;
    this.connectivityItemsContainer = connectivityItemsContainer;
    this.debugSection = debugSection;
    this.dialog = dialog;
    this.directAccessContainer = directAccessContainer;
    this.dnsBooster = dnsBooster;
    this.fwboxSettingConsole = fwboxSettingConsole;
    this.fwboxSettingDirectAccess = fwboxSettingDirectAccess;
    this.movedTips = movedTips;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfigurationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfigurationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_configurations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfigurationsBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so the throw after the block can name the view that was
    // missing.
    int id;
    // A break from any check skips the return below and lands on the single throw.
    missingId: {
      id = R.id.cache_section;
      LinearLayout cacheSection = ViewBindings.findChildViewById(rootView, id);
      if (cacheSection == null) {
        break missingId;
      }

      id = R.id.clear_cache;
      ClickableRowItemView clearCache = ViewBindings.findChildViewById(rootView, id);
      if (clearCache == null) {
        break missingId;
      }

      id = R.id.connectivity_items_container;
      LinearLayout connectivityItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectivityItemsContainer == null) {
        break missingId;
      }

      id = R.id.debug_section;
      LinearLayout debugSection = ViewBindings.findChildViewById(rootView, id);
      if (debugSection == null) {
        break missingId;
      }

      // This step sets no id and cannot break. A root that is not a LinearLayout throws a
      // ClassCastException here, after the first four children were already found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.direct_access_container;
      LinearLayout directAccessContainer = ViewBindings.findChildViewById(rootView, id);
      if (directAccessContainer == null) {
        break missingId;
      }

      id = R.id.dns_booster;
      ClickableRowItemView dnsBooster = ViewBindings.findChildViewById(rootView, id);
      if (dnsBooster == null) {
        break missingId;
      }

      // For example, if dns_booster is found but fwbox_setting_console is not, id holds
      // R.id.fwbox_setting_console at the break. The message names that view and not any later
      // missing one.
      id = R.id.fwbox_setting_console;
      ClickableRowItemView fwboxSettingConsole = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingConsole == null) {
        break missingId;
      }

      id = R.id.fwbox_setting_direct_access;
      ClickableRowItemSwitchView fwboxSettingDirectAccess = ViewBindings.findChildViewById(rootView, id);
      if (fwboxSettingDirectAccess == null) {
        break missingId;
      }

      id = R.id.moved_tips;
      TextView movedTips = ViewBindings.findChildViewById(rootView, id);
      if (movedTips == null) {
        break missingId;
      }

      id = R.id.navigator;
      // This is looked up as a plain View because only NavigatorBasicBinding.bind needs it. An
      // exception from that bind propagates out of this method, not through the missing-id path.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogConfigurationsBinding((LinearLayout) rootView, cacheSection, clearCache,
          connectivityItemsContainer, debugSection, dialog, directAccessContainer, dnsBooster,
          fwboxSettingConsole, fwboxSettingDirectAccess, movedTips, binding_navigator);
    }
    // Reached only when a lookup returned null. getResourceName renders the int id as a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
