/*
 * Binds a server-detail dialog layout: a LinearLayout root that doubles as the dialog field, a
 * nested navigator binding, one ButtonItemView and two clickable rows for location and provider.
 * Inflation always passes through bind, which checks navigator, remove_this_server, view_location
 * and view_provider in that order and throws, naming the first id it cannot find.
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
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;

/**
 * Unlike the other server-detail binding, it has no tips text and holds one button instead of two.
 */
public final class DialogInternetSpeedTestDetailServer2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, taken from the root by a cast.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * A NavigatorBasicBinding wrapping the child with the navigator id, not the raw view.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ButtonItemView removeThisServer;

  @NonNull
  public final ClickableRowItemView viewLocation;

  @NonNull
  public final ClickableRowItemView viewProvider;

  private DialogInternetSpeedTestDetailServer2Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull ButtonItemView removeThisServer, @NonNull ClickableRowItemView viewLocation,
      @NonNull ClickableRowItemView viewProvider) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.removeThisServer = removeThisServer;
    this.viewLocation = viewLocation;
    this.viewProvider = viewProvider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInternetSpeedTestDetailServer2Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds the root to parent by hand only when asked, so the returned
   * binding's root is always the layout's own root; parent must be non-null in that case.
   */
  @NonNull
  public static DialogInternetSpeedTestDetailServer2Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_internet_speed_test_detail_server2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInternetSpeedTestDetailServer2Binding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // A root that is not a LinearLayout throws ClassCastException here, before any id is
      // checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Only the wrapping binding is stored; the raw navigator view is not kept.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.remove_this_server;
      ButtonItemView removeThisServer = ViewBindings.findChildViewById(rootView, id);
      if (removeThisServer == null) {
        break missingId;
      }

      id = R.id.view_location;
      ClickableRowItemView viewLocation = ViewBindings.findChildViewById(rootView, id);
      if (viewLocation == null) {
        break missingId;
      }

      id = R.id.view_provider;
      ClickableRowItemView viewProvider = ViewBindings.findChildViewById(rootView, id);
      if (viewProvider == null) {
        break missingId;
      }

      return new DialogInternetSpeedTestDetailServer2Binding((LinearLayout) rootView, dialog,
          binding_navigator, removeThisServer, viewLocation, viewProvider);
    }
    // id still holds the lookup that failed; a missing view_location, for example, gives a message
    // ending in :id/view_location.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
