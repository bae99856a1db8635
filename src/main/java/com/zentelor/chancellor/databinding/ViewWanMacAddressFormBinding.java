/*
 * Binds the MAC address form layout, whose only required child is the `hw_address` editable row.
 * `inflate` builds the tree and passes it to `bind`. `bind` throws a `NullPointerException` naming
 * `hw_address` when that row is absent, and otherwise wraps the root `LinearLayout`.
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
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class ViewWanMacAddressFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditableValueRowItemView hwAddress;

  private ViewWanMacAddressFormBinding(@NonNull LinearLayout rootView,
      @NonNull EditableValueRowItemView hwAddress) {
    this.rootView = rootView;
    this.hwAddress = hwAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWanMacAddressFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWanMacAddressFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the return value as the inflated root while `parent` still shapes its layout
    // params. Attaching happens separately, only on request.
    View root = inflater.inflate(R.layout.view_wan_mac_address_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWanMacAddressFormBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // With a single lookup, a break can only leave `id` as `R.id.hw_address`, so every failure
    // here reports that resource.
    missingId: {
      id = R.id.hw_address;
      EditableValueRowItemView hwAddress = ViewBindings.findChildViewById(rootView, R.id.hw_address);
      if (hwAddress == null) {
        break missingId;
      }

      return new ViewWanMacAddressFormBinding((LinearLayout) rootView, hwAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
