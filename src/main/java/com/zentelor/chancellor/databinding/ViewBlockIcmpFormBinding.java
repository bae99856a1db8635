/*
 * Binds the view_block_icmp_form layout, which holds one ClickableRowItemSwitchView under a
 * LinearLayout root, exposed as blockIcmp. inflate creates the views and optionally attaches them.
 * bind then finds the switch row and throws with its resource name if it is absent.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;

public final class ViewBlockIcmpFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemSwitchView blockIcmp;

  private ViewBlockIcmpFormBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemSwitchView blockIcmp) {
    this.rootView = rootView;
    this.blockIcmp = blockIcmp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBlockIcmpFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBlockIcmpFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the returned view is the layout root that is passed to bind.
    View root = inflater.inflate(R.layout.view_block_icmp_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBlockIcmpFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.block_icmp;
      // The block_icmp ID is also used by the view_block_icmp_view layout, but here the child is
      // read as the switch variant. The form layout must place a ClickableRowItemSwitchView under
      // that ID, or the assignment throws ClassCastException.
      ClickableRowItemSwitchView blockIcmp = ViewBindings.findChildViewById(rootView, id);
      if (blockIcmp == null) {
        break missingId;
      }

      return new ViewBlockIcmpFormBinding((LinearLayout) rootView, blockIcmp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
