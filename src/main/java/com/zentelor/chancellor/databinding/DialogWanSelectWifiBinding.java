/*
 * Inflates the dialog_wan_select_wifi layout and binds its nav bar, scroll view, the
 * selected-network row with its container and tips text, and two lists with the container for one
 * of them. Both inflate methods end in bind, which checks each id in a fixed order. bind returns
 * the binding only when every view is found, and otherwise throws NullPointerException naming the
 * first missing id. The dialog field and getRoot both give the root LinearLayout.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.SearchingTitleView;
import com.zentelor.chancellor.view.WifiOptionItemView;

public final class DialogWanSelectWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not found by id: bind assigns the root view itself, so this is the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * One of two RecyclerViews in this layout; it is found by R.id.my_networks, while wifiList uses
   * R.id.wifi_list, so the two are distinct views.
   */
  @NonNull
  public final RecyclerView myNetworks;

  /**
   * A separate view from myNetworks, found by its own id.
   */
  @NonNull
  public final LinearLayout myNetworksContainer;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final SearchingTitleView networksTitle;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final WifiOptionItemView selectedNetwork;

  /**
   * Found separately from selectedNetwork and selectedNetworkTips, by its own id.
   */
  @NonNull
  public final LinearLayout selectedNetworkContainer;

  @NonNull
  public final TextView selectedNetworkTips;

  @NonNull
  public final RecyclerView wifiList;

  private DialogWanSelectWifiBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull RecyclerView myNetworks, @NonNull LinearLayout myNetworksContainer,
      @NonNull EditNavBar navbar, @NonNull SearchingTitleView networksTitle,
      @NonNull NestedScrollView scrollView, @NonNull WifiOptionItemView selectedNetwork,
      @NonNull LinearLayout selectedNetworkContainer, @NonNull TextView selectedNetworkTips,
      @NonNull RecyclerView wifiList) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.myNetworks = myNetworks;
    this.myNetworksContainer = myNetworksContainer;
    this.navbar = navbar;
    this.networksTitle = networksTitle;
    this.scrollView = scrollView;
    this.selectedNetwork = selectedNetwork;
    this.selectedNetworkContainer = selectedNetworkContainer;
    this.selectedNetworkTips = selectedNetworkTips;
    this.wifiList = wifiList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWanSelectWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWanSelectWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the returned root is the layout itself; parent must be non-null when
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.dialog_wan_select_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWanSelectWifiBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup first stores its id, so on a break the exception below names exactly the failing
    // view. For example, a missing scroll_view leaves id at R.id.scroll_view, and the later views
    // are never searched.
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout throws ClassCastException
      // before any id is checked.
      LinearLayout dialog = (LinearLayout) rootView;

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

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.networks_title;
      SearchingTitleView networksTitle = ViewBindings.findChildViewById(rootView, id);
      if (networksTitle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.selected_network;
      WifiOptionItemView selectedNetwork = ViewBindings.findChildViewById(rootView, id);
      if (selectedNetwork == null) {
        break missingId;
      }

      id = R.id.selected_network_container;
      LinearLayout selectedNetworkContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectedNetworkContainer == null) {
        break missingId;
      }

      id = R.id.selected_network_tips;
      TextView selectedNetworkTips = ViewBindings.findChildViewById(rootView, id);
      if (selectedNetworkTips == null) {
        break missingId;
      }

      id = R.id.wifi_list;
      RecyclerView wifiList = ViewBindings.findChildViewById(rootView, id);
      if (wifiList == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed, so every field of the new binding is
      // non-null.
      return new DialogWanSelectWifiBinding((LinearLayout) rootView, dialog, myNetworks,
          myNetworksContainer, navbar, networksTitle, scrollView, selectedNetwork,
          selectedNetworkContainer, selectedNetworkTips, wifiList);
    }
    // Converts the failing numeric id into its resource name for the message; getResourceName
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
