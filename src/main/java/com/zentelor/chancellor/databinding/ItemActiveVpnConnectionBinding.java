/*
 * Wraps item_active_vpn_connection as a LinearLayout root with three TextViews. inflate builds the
 * tree, optionally adds it to a parent, and passes it to bind. bind resolves description, subtitle
 * and title by id below the root and stores them; the first missing one aborts with an exception
 * naming its resource.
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

/**
 * Binds item_active_vpn_connection: one active VPN peer row with its name, endpoint and traffic
 * summary.
 */
public final class ItemActiveVpnConnectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ItemActiveVpnConnectionBinding(@NonNull LinearLayout rootView, @NonNull TextView
      description, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActiveVpnConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActiveVpnConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; the flag below decides whether the
    // root is actually added to it.
    View root = inflater.inflate(R.layout.item_active_vpn_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActiveVpnConnectionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run description, subtitle, title, and id keeps the last one tried, so with subtitle
    // and title both absent the error names subtitle.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemActiveVpnConnectionBinding((LinearLayout) rootView, description, subtitle,
        title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
