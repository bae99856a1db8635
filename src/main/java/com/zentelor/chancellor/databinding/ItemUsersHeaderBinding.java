/*
 * Binds a LinearLayout-rooted layout holding a ClickableRowItemView and a HeadBlock, both found by
 * id; inflate builds the layout, and bind returns the binding only once both are present.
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
import com.zentelor.chancellor.view.HeadBlock;

public final class ItemUsersHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView create;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * Called only by bind after both lookups succeed.
   */
  private ItemUsersHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView create, @NonNull HeadBlock headBlock) {
    this.rootView = rootView;
    this.create = create;
    this.headBlock = headBlock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUsersHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUsersHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params but is not attached by inflate; the addView below attaches
    // only when asked, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.item_users_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUsersHeaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // create is checked before head_block, so if both are missing the message names create;
    // head_block is only searched after create is found.
    missingId: {
      id = R.id.create;
      ClickableRowItemView create = ViewBindings.findChildViewById(rootView, id);
      if (create == null) {
        break missingId;
      }

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      return new ItemUsersHeaderBinding((LinearLayout) rootView, create, headBlock);
    }
    // Turns id into a resource name, e.g. one ending in id/head_block, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
