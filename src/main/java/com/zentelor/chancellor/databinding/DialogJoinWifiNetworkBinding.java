/*
 * Inflates a layout holding a head block, a searching-style title, two RecyclerViews, a container
 * for one of them and an included basic navigator, and keeps typed references to them. Both
 * inflate overloads funnel into bind, which can also be called on a root inflated elsewhere. bind
 * resolves every required child by id in a fixed order and throws NullPointerException naming the
 * first absent id; otherwise it returns a binding whose fields are all set. The dialog field and
 * getRoot return the same LinearLayout.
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
import com.zentelor.chancellor.view.HeadBlock;
import com.zentelor.chancellor.view.SearchingTitleView;

public final class DialogJoinWifiNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final RecyclerView myNetworks;

  /**
   * Both this container and the RecyclerView with id my_networks are kept, so either can be
   * addressed directly.
   */
  @NonNull
  public final LinearLayout myNetworksContainer;

  /**
   * Binding object of the included navigator layout, not the included View itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final SearchingTitleView networksTitle;

  @NonNull
  public final RecyclerView wifiList;

  private DialogJoinWifiNetworkBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull HeadBlock headBlock, @NonNull RecyclerView myNetworks,
      @NonNull LinearLayout myNetworksContainer, @NonNull NavigatorBasicBinding navigator,
      @NonNull SearchingTitleView networksTitle, @NonNull RecyclerView wifiList) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.myNetworks = myNetworks;
    this.myNetworksContainer = myNetworksContainer;
    this.navigator = navigator;
    this.networksTitle = networksTitle;
    this.wifiList = wifiList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogJoinWifiNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated detached and without a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogJoinWifiNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with false so bind gets the layout's root, not the parent; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.dialog_join_wifi_network, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogJoinWifiNetworkBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException rather than with the missing-view error.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.my_networks;
      RecyclerView myNetworks = ViewBindings.findChildViewById(rootView, id);
      if (myNetworks == null) {
        break missingId;
      }

      id = R.id.my_networks_container;
      LinearLayout myNetworksContainer = ViewBindings.findChildViewById(rootView, id);
      if (myNetworksContainer == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator is converted to its own binding before the remaining checks; networks_title
      // and wifi_list are looked up only after this succeeds.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.networks_title;
      SearchingTitleView networksTitle = ViewBindings.findChildViewById(rootView, id);
      if (networksTitle == null) {
        break missingId;
      }

      id = R.id.wifi_list;
      RecyclerView wifiList = ViewBindings.findChildViewById(rootView, id);
      if (wifiList == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the same root object is passed as both
      // rootView and dialog.
      return new DialogJoinWifiNetworkBinding((LinearLayout) rootView, dialog, headBlock,
          myNetworks, myNetworksContainer, binding_navigator, networksTitle, wifiList);
    }
    // id holds the value from the step that failed: if wifi_list is absent but every earlier view
    // exists, the message ends with the wifi_list resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
