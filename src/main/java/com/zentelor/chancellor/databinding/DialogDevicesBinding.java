/*
 * Binds the dialog_devices layout to typed fields: four RecyclerView lists, an
 * FWSmartRefreshLayout, a TabsView, a LinearLayout row, the root and a nested
 * NavigatorBasicBinding. inflate creates the tree from the layout and hands it to bind. bind
 * searches for each required child in a fixed order, wraps the navigator in its own binding and
 * constructs the instance. A missing child instead raises a NullPointerException naming its id.
 * Fields are final and never reassigned.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.TabsView;

public final class DialogDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout navBarRow;

  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * rvAll, rvGroups, rvNetworks and rvSearch are four separate lists. bind requires every one of
   * them to exist in the layout.
   */
  @NonNull
  public final RecyclerView rvAll;

  @NonNull
  public final RecyclerView rvGroups;

  @NonNull
  public final RecyclerView rvNetworks;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final TabsView tabs;

  /**
   * Private; bind is the only caller and has already checked each argument.
   */
  private DialogDevicesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull LinearLayout navBarRow, @NonNull NavigatorBasicBinding navigator,
      @NonNull RecyclerView rvAll, @NonNull RecyclerView rvGroups,
      @NonNull RecyclerView rvNetworks, @NonNull RecyclerView rvSearch,
      @NonNull FWSmartRefreshLayout swipeRefresh, @NonNull TabsView tabs) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navBarRow = navBarRow;
    this.navigator = navigator;
    this.rvAll = rvAll;
    this.rvGroups = rvGroups;
    this.rvNetworks = rvNetworks;
    this.rvSearch = rvSearch;
    this.swipeRefresh = swipeRefresh;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root's own layout parameters are not applied to any
    // container until the caller attaches getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent but never attaches through the inflater. The explicit addView below
    // does that, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDevicesBinding bind(@NonNull View rootView) {
    int id;
    // The root cast runs first, then the searches in order. For example, if nav_bar_row and
    // navigator are found but rv_all is not, the break leaves id equal to R.id.rv_all and the
    // message names rv_all.
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.nav_bar_row;
      LinearLayout navBarRow = ViewBindings.findChildViewById(rootView, id);
      if (navBarRow == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // NavigatorBasicBinding.bind validates the navigator's inner views. Its failure propagates
      // out of this bind before any list is looked up.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv_all;
      RecyclerView rvAll = ViewBindings.findChildViewById(rootView, id);
      if (rvAll == null) {
        break missingId;
      }

      id = R.id.rv_groups;
      RecyclerView rvGroups = ViewBindings.findChildViewById(rootView, id);
      if (rvGroups == null) {
        break missingId;
      }

      id = R.id.rv_networks;
      RecyclerView rvNetworks = ViewBindings.findChildViewById(rootView, id);
      if (rvNetworks == null) {
        break missingId;
      }

      id = R.id.rv_search;
      RecyclerView rvSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvSearch == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabsView tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      return new DialogDevicesBinding((LinearLayout) rootView, dialog, navBarRow, binding_navigator,
          rvAll, rvGroups, rvNetworks, rvSearch, swipeRefresh, tabs);
    }
    // Only reached through a break. getResourceName turns the stored id into its
    // package:type/entry text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
