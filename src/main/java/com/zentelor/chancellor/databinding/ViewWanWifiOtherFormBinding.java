/*
 * Binds the form layout for joining another Wi-Fi network. It holds editable `ssid`, `username`
 * and `password` rows, a clickable `security` row and a switch row named `only24g`. `inflate`
 * builds the tree and hands it to `bind`. `bind` checks the five ids in a fixed order and throws a
 * `NullPointerException` naming the first one not found. Otherwise it wraps the root
 * `LinearLayout` and fills every public final field.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class ViewWanWifiOtherFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as `ClickableRowItemSwitchView`, unlike the other clickable row. A view of another class
   * under `only_24g` fails with `ClassCastException` when assigned in `bind`.
   */
  @NonNull
  public final ClickableRowItemSwitchView only24g;

  @NonNull
  public final EditableValueRowItemView password;

  @NonNull
  public final ClickableRowItemView security;

  @NonNull
  public final EditableValueRowItemView ssid;

  @NonNull
  public final EditableValueRowItemView username;

  private ViewWanWifiOtherFormBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemSwitchView only24g, @NonNull EditableValueRowItemView password,
      @NonNull ClickableRowItemView security, @NonNull EditableValueRowItemView ssid,
      @NonNull EditableValueRowItemView username) {
    this.rootView = rootView;
    this.only24g = only24g;
    this.password = password;
    this.security = security;
    this.ssid = ssid;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWanWifiOtherFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWanWifiOtherFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root, not `parent`, is returned because attach is false. `parent` only supplies
    // layout params, and attaching follows by hand when requested.
    View root = inflater.inflate(R.layout.view_wan_wifi_other_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWanWifiOtherFormBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Lookups run `only_24g`, `password`, `security`, `ssid`, `username`. If `ssid` and `username`
    // are both missing, `id` stops at `R.id.ssid` and only that view is reported. Lookups search
    // only under `rootView`, so sharing the `password` and `username` ids with other layouts does
    // not mix their views.
    missingId: {
      id = R.id.only_24g;
      ClickableRowItemSwitchView only24g = ViewBindings.findChildViewById(rootView, R.id.only_24g);
      if (only24g == null) {
        break missingId;
      }

      id = R.id.password;
      EditableValueRowItemView password = ViewBindings.findChildViewById(rootView, R.id.password);
      if (password == null) {
        break missingId;
      }

      id = R.id.security;
      ClickableRowItemView security = ViewBindings.findChildViewById(rootView, R.id.security);
      if (security == null) {
        break missingId;
      }

      id = R.id.ssid;
      EditableValueRowItemView ssid = ViewBindings.findChildViewById(rootView, R.id.ssid);
      if (ssid == null) {
        break missingId;
      }

      id = R.id.username;
      EditableValueRowItemView username = ViewBindings.findChildViewById(rootView, R.id.username);
      if (username == null) {
        break missingId;
      }

      return new ViewWanWifiOtherFormBinding((LinearLayout) rootView, only24g, password, security,
          ssid, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
