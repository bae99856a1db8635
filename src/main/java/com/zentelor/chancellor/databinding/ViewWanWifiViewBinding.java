/*
 * Binds the Wi-Fi WAN view layout with two clickable rows, `freq` and `select`. `inflate` builds
 * the tree and passes its root to `bind`. `bind` looks up `freq` and then `select`, and throws a
 * `NullPointerException` naming the first one missing. Otherwise it wraps the root `LinearLayout`
 * returned by `getRoot`.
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
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewWanWifiViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView freq;

  @NonNull
  public final ClickableRowItemView select;

  private ViewWanWifiViewBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView freq, @NonNull ClickableRowItemView select) {
    this.rootView = rootView;
    this.freq = freq;
    this.select = select;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWanWifiViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWanWifiViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False returns the inflated root for `bind`, while `parent` still shapes its layout params.
    // The root is added to `parent` only when `attachToParent` is set.
    View root = inflater.inflate(R.layout.view_wan_wifi_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWanWifiViewBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // `freq` is checked before `select`. When both are missing, `id` stays at `R.id.freq` and the
    // exception names only that view.
    missingId: {
      id = R.id.freq;
      ClickableRowItemView freq = ViewBindings.findChildViewById(rootView, R.id.freq);
      if (freq == null) {
        break missingId;
      }

      id = R.id.select;
      ClickableRowItemView select = ViewBindings.findChildViewById(rootView, R.id.select);
      if (select == null) {
        break missingId;
      }

      return new ViewWanWifiViewBinding((LinearLayout) rootView, freq, select);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
