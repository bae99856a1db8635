/*
 * Binds the item_select_host_header layout: a LinearLayout root with an EditTextView, two
 * LinearLayout containers and a TextView. inflate builds the tree and calls bind, which fetches
 * the four children by id in order. It then builds the binding or throws naming the first absent
 * child.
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
import com.zentelor.chancellor.view.EditTextView;

public final class ItemSelectHostHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditTextView editIp;

  @NonNull
  public final LinearLayout ipAddressContainer;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final TextView tips;

  private ItemSelectHostHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull EditTextView editIp, @NonNull LinearLayout ipAddressContainer,
      @NonNull LinearLayout optionsContainer, @NonNull TextView tips) {
    this.rootView = rootView;
    this.editIp = editIp;
    this.ipAddressContainer = ipAddressContainer;
    this.optionsContainer = optionsContainer;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectHostHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectHostHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root; the manual addView below does. So attachToParent true
    // requires a parent.
    View root = inflater.inflate(R.layout.item_select_host_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectHostHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Breaking from this label skips the constructor. id keeps the value assigned just before the
    // failed lookup, and that is what the exception message reports after the block.
    missingId: {
      id = R.id.edit_ip;
      EditTextView editIp = ViewBindings.findChildViewById(rootView, id);
      if (editIp == null) {
        break missingId;
      }

      id = R.id.ip_address_container;
      LinearLayout ipAddressContainer = ViewBindings.findChildViewById(rootView, id);
      if (ipAddressContainer == null) {
        break missingId;
      }

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all four lookups
      // have succeeded.
      return new ItemSelectHostHeaderBinding((LinearLayout) rootView, editIp, ipAddressContainer,
          optionsContainer, tips);
    }
    // Example: without an edit_ip child, the very first lookup breaks, and the message names
    // id/edit_ip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
