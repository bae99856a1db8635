/*
 * Wraps the Wi-Fi selection setup dialog layout in a binding object with typed fields for a head
 * block, a searching title view, a RecyclerView list and a nested navigator binding. inflate
 * builds the view tree and passes it to bind. bind finds each child by id and throws a
 * NullPointerException naming the first id it cannot find, so a binding is returned only when all
 * four children exist.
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

@SuppressWarnings("rawtypes")
public final class DialogSetupSelectWifiBinding implements ViewBinding {
  /**
   * Layout root; the dialog field refers to the same view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final SearchingTitleView networksTitle;

  /**
   * The RecyclerView is only looked up here; no adapter or layout manager is set in this class.
   */
  @NonNull
  public final RecyclerView wifiList;

  private DialogSetupSelectWifiBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull SearchingTitleView networksTitle,
      @NonNull RecyclerView wifiList) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.headBlock = headBlock;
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
  public static DialogSetupSelectWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetupSelectWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; adding the root is a separate step,
    // and when attachToParent is true it requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_setup_select_wifi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetupSelectWifiBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // Requires a LinearLayout root; otherwise this cast throws before any child is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      // The order of lookups (head_block, navigator, networks_title, wifi_list) decides which id
      // the error reports when more than one is missing.
      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Binds the navigator child through its own binding class before wifi_list is checked.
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

      return new DialogSetupSelectWifiBinding((LinearLayout) rootView, dialog, headBlock,
          binding_navigator, networksTitle, wifiList);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
