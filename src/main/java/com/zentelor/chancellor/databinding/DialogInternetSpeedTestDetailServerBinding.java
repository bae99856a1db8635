/*
 * Binds the server-detail dialog with two action buttons. It holds the LinearLayout root that
 * doubles as dialog, a nested navigator binding, two ButtonItemViews, a tips TextView and location
 * and provider rows. Both inflate overloads finish in bind, which checks navigator,
 * never_use_this_server, tips, use_this_server, view_location and view_provider in that order. It
 * returns a binding only once all six are found; otherwise the first missing id is turned into its
 * resource name and thrown as a NullPointerException.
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
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;

/**
 * Shares the navigator, view_location and view_provider ids with the other server-detail binding,
 * but the two classes have no common type beyond ViewBinding, so code serving both must handle
 * each class separately.
 */
public final class DialogInternetSpeedTestDetailServerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  /**
   * A NavigatorBasicBinding wrapping the included navigator view, not the view itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ButtonItemView neverUseThisServer;

  /**
   * Looked up by the tips id, which the schedule binding also uses; each lookup searches only its
   * own root, so the two do not clash.
   */
  @NonNull
  public final TextView tips;

  @NonNull
  public final ButtonItemView useThisServer;

  @NonNull
  public final ClickableRowItemView viewLocation;

  @NonNull
  public final ClickableRowItemView viewProvider;

  private DialogInternetSpeedTestDetailServerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull ButtonItemView neverUseThisServer, @NonNull TextView tips,
      @NonNull ButtonItemView useThisServer, @NonNull ClickableRowItemView viewLocation,
      @NonNull ClickableRowItemView viewProvider) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.neverUseThisServer = neverUseThisServer;
    this.tips = tips;
    this.useThisServer = useThisServer;
    this.viewLocation = viewLocation;
    this.viewProvider = viewProvider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInternetSpeedTestDetailServerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches by hand, so bind always receives the layout's
   * own root; parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static DialogInternetSpeedTestDetailServerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_internet_speed_test_detail_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order decides only which id is named when more than one view is missing; a binding
   * is returned only when none is.
   */
  @NonNull
  public static DialogInternetSpeedTestDetailServerBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Cast, not looked up, because the dialog view is the root; a root of another type throws
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.never_use_this_server;
      ButtonItemView neverUseThisServer = ViewBindings.findChildViewById(rootView, id);
      if (neverUseThisServer == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.use_this_server;
      ButtonItemView useThisServer = ViewBindings.findChildViewById(rootView, id);
      if (useThisServer == null) {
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

      return new DialogInternetSpeedTestDetailServerBinding((LinearLayout) rootView, dialog,
          binding_navigator, neverUseThisServer, tips, useThisServer, viewLocation, viewProvider);
    }
    // A missing never_use_this_server, for example, leaves id at that lookup, and the message ends
    // in :id/never_use_this_server.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
