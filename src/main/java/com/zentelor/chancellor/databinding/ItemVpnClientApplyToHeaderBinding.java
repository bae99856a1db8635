/*
 * Binds a LinearLayout-rooted header layout with two count and device texts, a tips text, and an
 * included guide link section. bind finds each child by id in order. The guide link view is
 * wrapped in its own GuideLinkBinding, so callers reach that section's children through a nested
 * binding. The binding is constructed only after all four lookups succeed.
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

public final class ItemVpnClientApplyToHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView canVpnCountText;

  @NonNull
  public final TextView cannotVpnDevicesText;

  /**
   * Nested binding for the included layout, built by GuideLinkBinding.bind from the view with id
   * guide_link.
   */
  @NonNull
  public final GuideLinkBinding guideLink;

  @NonNull
  public final TextView guideLinkTips;

  private ItemVpnClientApplyToHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView canVpnCountText, @NonNull TextView cannotVpnDevicesText,
      @NonNull GuideLinkBinding guideLink, @NonNull TextView guideLinkTips) {
    this.rootView = rootView;
    this.canVpnCountText = canVpnCountText;
    this.cannotVpnDevicesText = cannotVpnDevicesText;
    this.guideLink = guideLink;
    this.guideLinkTips = guideLinkTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVpnClientApplyToHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVpnClientApplyToHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root; the parent gives layout params, and
    // addView below attaches the root when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_vpn_client_apply_to_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVpnClientApplyToHeaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.can_vpn_count_text;
      TextView canVpnCountText = ViewBindings.findChildViewById(rootView, id);
      if (canVpnCountText == null) {
        break missingId;
      }

      id = R.id.cannot_vpn_devices_text;
      TextView cannotVpnDevicesText = ViewBindings.findChildViewById(rootView, id);
      if (cannotVpnDevicesText == null) {
        break missingId;
      }

      id = R.id.guide_link;
      // Looked up as a plain View since only its presence is checked here; its typed children are
      // resolved by the nested bind.
      View guideLink = ViewBindings.findChildViewById(rootView, id);
      if (guideLink == null) {
        break missingId;
      }
      // The nested bind runs before guide_link_tips is checked, so it executes even when a later
      // lookup fails; any exception it throws passes straight out of this method.
      GuideLinkBinding binding_guideLink = GuideLinkBinding.bind(guideLink);

      id = R.id.guide_link_tips;
      TextView guideLinkTips = ViewBindings.findChildViewById(rootView, id);
      if (guideLinkTips == null) {
        break missingId;
      }

      return new ItemVpnClientApplyToHeaderBinding((LinearLayout) rootView, canVpnCountText,
          cannotVpnDevicesText, binding_guideLink, guideLinkTips);
    }
    // Example: a missing guide_link_tips reaches here with id set to it, giving a message ending
    // in id/guide_link_tips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
