/*
 * Inflates the dialog_wan_create_select_wifi layout and binds its navigator, networks title and
 * Wi-Fi list. Both inflate methods end in bind, which returns a filled binding or throws naming
 * the first missing id. The navigator is held as its own nested binding, and dialog is the root
 * LinearLayout itself.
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
import com.zentelor.chancellor.view.SearchingTitleView;

public final class DialogWanCreateSelectWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final SearchingTitleView networksTitle;

  @NonNull
  public final RecyclerView wifiList;

  private DialogWanCreateSelectWifiBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull SearchingTitleView networksTitle, @NonNull RecyclerView wifiList) {
    this.rootView = rootView;
    this.dialog = dialog;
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
  public static DialogWanCreateSelectWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWanCreateSelectWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the returned root is the layout itself; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_wan_create_select_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWanCreateSelectWifiBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout fails with ClassCastException
      // before any id is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator view is wrapped in its own binding; a failure inside
      // NavigatorBasicBinding.bind is thrown from there, not from the missingId path.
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

      return new DialogWanCreateSelectWifiBinding((LinearLayout) rootView, dialog,
          binding_navigator, networksTitle, wifiList);
    }
    // id still holds the lookup that failed; for example, it is R.id.wifi_list when only the list
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
