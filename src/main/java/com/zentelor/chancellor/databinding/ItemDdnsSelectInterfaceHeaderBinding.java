/*
 * Binds the item_ddns_select_interface_header layout, a LinearLayout root with two
 * ClickableRowItemView descendants named automatic and specific, to typed fields. inflate inflates
 * the layout and calls bind, which looks up automatic and then specific by id. The first one
 * absent ends the labelled block and is reported by resource name in the thrown exception.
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

public final class ItemDdnsSelectInterfaceHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView automatic;

  @NonNull
  public final ClickableRowItemView specific;

  private ItemDdnsSelectInterfaceHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView automatic, @NonNull ClickableRowItemView specific) {
    this.rootView = rootView;
    this.automatic = automatic;
    this.specific = specific;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDdnsSelectInterfaceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDdnsSelectInterfaceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, since attachToRoot is false. The root joins the
    // parent through addView below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_ddns_select_interface_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDdnsSelectInterfaceHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Because automatic is looked up first, a layout lacking both views reports automatic's id,
    // not specific's.
    missingId: {
      id = R.id.automatic;
      ClickableRowItemView automatic = ViewBindings.findChildViewById(rootView, id);
      if (automatic == null) {
        break missingId;
      }

      id = R.id.specific;
      ClickableRowItemView specific = ViewBindings.findChildViewById(rootView, id);
      if (specific == null) {
        break missingId;
      }

      return new ItemDdnsSelectInterfaceHeaderBinding((LinearLayout) rootView, automatic, specific);
    }
    // getResourceName yields the full name, such as one ending in id/specific when only the second
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
