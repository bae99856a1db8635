/*
 * Holds typed references to the views of the dialog_network_manager layout: LAN and WAN network
 * containers, several clickable rows, a debug view, an edit nav bar and warning bars. inflate
 * creates the layout and forwards its root to bind. bind finds ten children by id in a fixed order
 * and reuses the root as the dialog field. None of its fields is a nested binding; each one is a
 * direct view. The first absent view makes bind throw with its resource name.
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
import com.zentelor.chancellor.dialogs.network.views.NetworkConfigDebugView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.WarningBars;

/**
 * Fixed after construction: every field is final and is set once by the private constructor.
 */
public final class DialogNetworkManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView buttonCreate;

  @NonNull
  public final NetworkConfigDebugView debugView;

  /**
   * Same object as rootView; bind sets it by casting the root instead of searching by id.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout lanNetworks;

  @NonNull
  public final ClickableRowItemView linkAggregation;

  @NonNull
  public final ClickableRowItemView natSettings;

  /**
   * A custom view rather than an included layout, so it is bound directly with no nested binding
   * class.
   */
  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemView runDiag;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout wanNetworks;

  @NonNull
  public final WarningBars warningBars;

  /**
   * Arguments arrive already checked non-null by bind.
   */
  private DialogNetworkManagerBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView buttonCreate, @NonNull NetworkConfigDebugView debugView,
      @NonNull LinearLayout dialog, @NonNull LinearLayout lanNetworks,
      @NonNull ClickableRowItemView linkAggregation, @NonNull ClickableRowItemView natSettings,
      @NonNull EditNavBar navbar, @NonNull ClickableRowItemView runDiag,
      @NonNull FWSmartRefreshLayout swipeRefresh, @NonNull LinearLayout wanNetworks,
      @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.buttonCreate = buttonCreate;
    this.debugView = debugView;
    this.dialog = dialog;
    this.lanNetworks = lanNetworks;
    this.linkAggregation = linkAggregation;
    this.natSettings = natSettings;
    this.navbar = navbar;
    this.runDiag = runDiag;
    this.swipeRefresh = swipeRefresh;
    this.wanNetworks = wanNetworks;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNetworkManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetworkManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; a non-null parent only shapes the root's
    // layout params, and the addView below does any attaching.
    View root = inflater.inflate(R.layout.dialog_network_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNetworkManagerBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which missing view is reported when several are absent: the
    // earliest in this sequence wins.
    missingId: {
      id = R.id.button_create;
      ClickableRowItemView buttonCreate = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreate == null) {
        break missingId;
      }

      id = R.id.debug_view;
      NetworkConfigDebugView debugView = ViewBindings.findChildViewById(rootView, id);
      if (debugView == null) {
        break missingId;
      }

      // Cast of the root; it throws ClassCastException for a root that is not a LinearLayout,
      // before the remaining lookups.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.lan_networks;
      LinearLayout lanNetworks = ViewBindings.findChildViewById(rootView, id);
      if (lanNetworks == null) {
        break missingId;
      }

      id = R.id.link_aggregation;
      ClickableRowItemView linkAggregation = ViewBindings.findChildViewById(rootView, id);
      if (linkAggregation == null) {
        break missingId;
      }

      id = R.id.nat_settings;
      ClickableRowItemView natSettings = ViewBindings.findChildViewById(rootView, id);
      if (natSettings == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.run_diag;
      ClickableRowItemView runDiag = ViewBindings.findChildViewById(rootView, id);
      if (runDiag == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.wan_networks;
      LinearLayout wanNetworks = ViewBindings.findChildViewById(rootView, id);
      if (wanNetworks == null) {
        break missingId;
      }

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      // rootView is cast again here; it is the same object as dialog.
      return new DialogNetworkManagerBinding((LinearLayout) rootView, buttonCreate, debugView,
          dialog, lanNetworks, linkAggregation, natSettings, navbar, runDiag, swipeRefresh,
          wanNetworks, warningBars);
    }
    // Example: a layout lacking both nat_settings and run_diag reports nat_settings, because that
    // lookup runs first and breaks before run_diag is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
