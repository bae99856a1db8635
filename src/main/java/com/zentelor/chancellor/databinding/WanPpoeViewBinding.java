/*
 * Inflates the wan_ppoe_view layout and holds its root LinearLayout with two clickable rows for
 * password and username. bind looks up password first and username second. It returns the holder
 * only if both exist and otherwise throws with the missing ID's resource name.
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

public final class WanPpoeViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView password;

  @NonNull
  public final ClickableRowItemView username;

  private WanPpoeViewBinding(@NonNull LinearLayout rootView, @NonNull ClickableRowItemView password,
      @NonNull ClickableRowItemView username) {
    this.rootView = rootView;
    this.password = password;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WanPpoeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WanPpoeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the tree detached while parent still shapes its
    // LayoutParams. Attaching happens only through the addView below, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.wan_ppoe_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WanPpoeViewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the most recent lookup, so after a break the error below names
    // exactly the row that was absent. If both rows are missing, the message names password.
    missingId: {
      id = R.id.password;
      ClickableRowItemView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.username;
      ClickableRowItemView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new WanPpoeViewBinding((LinearLayout) rootView, password, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
