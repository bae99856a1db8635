/*
 * Binds the item_network_item layout, whose root is a NetworkItemView that is also exposed as row.
 * No child lookup takes place. inflate passes the new view to bind, which null-checks and casts
 * the root.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.network.views.NetworkItemView;

public final class ItemNetworkItemBinding implements ViewBinding {
  @NonNull
  private final NetworkItemView rootView;

  @NonNull
  public final NetworkItemView row;

  private ItemNetworkItemBinding(@NonNull NetworkItemView rootView,
      @NonNull NetworkItemView row) {
    this.rootView = rootView;
    this.row = row;
  }

  @Override
  @NonNull
  public NetworkItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNetworkItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNetworkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only through the explicit addView, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_network_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNetworkItemBinding bind(@NonNull View rootView) {
    // Without this check, casting null would succeed and row would be null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // row and getRoot return the same view. A root of any other type throws a ClassCastException
    // here.
    NetworkItemView row = (NetworkItemView) rootView;

    return new ItemNetworkItemBinding((NetworkItemView) rootView, row);
  }
}
