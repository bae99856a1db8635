/*
 * Inflates item_ipv6_delegate_from_wans_header and binds its LinearLayout root together with two
 * ClickableRowItemView children, automatic and specific. The inflate overloads create the view and
 * pass it to bind. bind looks up automatic first and specific second, and returns a binding only
 * when both exist. Otherwise it reports the first missing id in a NullPointerException.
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

public final class ItemIpv6DelegateFromWansHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView automatic;

  @NonNull
  public final ClickableRowItemView specific;

  private ItemIpv6DelegateFromWansHeaderBinding(@NonNull LinearLayout rootView,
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
  public static ItemIpv6DelegateFromWansHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload leaves the view detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIpv6DelegateFromWansHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, and only an explicit addView attaches it. That call
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_ipv6_delegate_from_wans_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIpv6DelegateFromWansHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    // A break from this block skips construction, leaving id as the id whose lookup returned null.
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

      // The root must be a LinearLayout, or this cast throws a ClassCastException after both
      // lookups have passed.
      return new ItemIpv6DelegateFromWansHeaderBinding((LinearLayout) rootView, automatic, specific
      );
    }
    // For example, if both children are missing, only automatic is reported, because its lookup
    // runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
