/*
 * Inflates the vpn_client_profile_item layout and exposes its root LinearLayout plus nine child
 * views: a check box, an icon, two text views and several containers. inflate keeps the new tree
 * detached during inflation, attaches it afterward only on request, and then hands it to bind.
 * bind resolves the nine IDs one by one in declaration order and stops at the first absent view. A
 * holder is therefore built only when every child is present.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.CustomCheckBox;

public final class VpnClientProfileItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomCheckBox checkbox;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout more;

  @NonNull
  public final TextView profileId;

  @NonNull
  public final TextView profileType;

  @NonNull
  public final LinearLayout rowBody;

  @NonNull
  public final RelativeLayout selector;

  @NonNull
  public final LinearLayout topLineIndent;

  private VpnClientProfileItemBinding(@NonNull LinearLayout rootView,
      @NonNull CustomCheckBox checkbox, @NonNull LinearLayout container, @NonNull ImageView icon,
      @NonNull RelativeLayout more, @NonNull TextView profileId, @NonNull TextView profileType,
      @NonNull LinearLayout rowBody, @NonNull RelativeLayout selector,
      @NonNull LinearLayout topLineIndent) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.container = container;
    this.icon = icon;
    this.more = more;
    this.profileId = profileId;
    this.profileType = profileType;
    this.rowBody = rowBody;
    this.selector = selector;
    this.topLineIndent = topLineIndent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VpnClientProfileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VpnClientProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build LayoutParams for that
    // parent type. The view joins parent only through the addView below, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.vpn_client_profile_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VpnClientProfileItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before searching, so the labeled break leaves id pointing at
    // the failing view. For example, if checkbox and container are found but icon is not, id holds
    // R.id.icon and the exception message carries that resource's name.
    missingId: {
      id = R.id.checkbox;
      CustomCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // This ID comes from the Material Components R class, not the app's own R, so the layout's
      // container view must use that shared identifier.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.more;
      RelativeLayout more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.profileId;
      TextView profileId = ViewBindings.findChildViewById(rootView, id);
      if (profileId == null) {
        break missingId;
      }

      id = R.id.profileType;
      TextView profileType = ViewBindings.findChildViewById(rootView, id);
      if (profileType == null) {
        break missingId;
      }

      id = R.id.row_body;
      LinearLayout rowBody = ViewBindings.findChildViewById(rootView, id);
      if (rowBody == null) {
        break missingId;
      }

      id = R.id.selector;
      RelativeLayout selector = ViewBindings.findChildViewById(rootView, id);
      if (selector == null) {
        break missingId;
      }

      id = R.id.top_line_indent;
      LinearLayout topLineIndent = ViewBindings.findChildViewById(rootView, id);
      if (topLineIndent == null) {
        break missingId;
      }

      return new VpnClientProfileItemBinding((LinearLayout) rootView, checkbox, container, icon,
          more, profileId, profileType, rowBody, selector, topLineIndent);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message is
    // readable. An absent child is reported only through this NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
