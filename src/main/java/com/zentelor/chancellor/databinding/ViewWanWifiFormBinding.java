/*
 * Binds the Wi-Fi WAN form layout, whose only required child is the clickable `select` row.
 * `inflate` builds the tree and delegates to `bind`. `bind` throws a `NullPointerException` naming
 * `select` when it is absent, and otherwise wraps the root `LinearLayout`.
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

public final class ViewWanWifiFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView select;

  private ViewWanWifiFormBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView select) {
    this.rootView = rootView;
    this.select = select;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWanWifiFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWanWifiFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes the call return the inflated root instead of `parent`, while `parent` still
    // shapes layout params. Attaching is then done by hand only on request.
    View root = inflater.inflate(R.layout.view_wan_wifi_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWanWifiFormBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Only one lookup exists, so a break always leaves `id` as `R.id.select` and the exception
    // names that view.
    missingId: {
      id = R.id.select;
      ClickableRowItemView select = ViewBindings.findChildViewById(rootView, R.id.select);
      if (select == null) {
        break missingId;
      }

      return new ViewWanWifiFormBinding((LinearLayout) rootView, select);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
