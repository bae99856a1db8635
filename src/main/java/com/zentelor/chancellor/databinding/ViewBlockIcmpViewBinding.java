/*
 * Binds the view_block_icmp_view layout: a LinearLayout root holding a single ClickableRowItemView
 * exposed as blockIcmp. inflate builds the hierarchy, attaches it when requested and passes the
 * root to bind. bind either returns the holder or throws, naming the missing ID.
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

public final class ViewBlockIcmpViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView blockIcmp;

  private ViewBlockIcmpViewBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView blockIcmp) {
    this.rootView = rootView;
    this.blockIcmp = blockIcmp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBlockIcmpViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBlockIcmpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_block_icmp_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBlockIcmpViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.block_icmp;
      // Uses the same block_icmp ID as the form layout's switch, but this child is read as a plain
      // ClickableRowItemView. The assignment works only if the found view is that type or a
      // subclass of it.
      ClickableRowItemView blockIcmp = ViewBindings.findChildViewById(rootView, id);
      if (blockIcmp == null) {
        break missingId;
      }

      return new ViewBlockIcmpViewBinding((LinearLayout) rootView, blockIcmp);
    }
    // Only reached after the break above, with id still set to block_icmp, so the message names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
