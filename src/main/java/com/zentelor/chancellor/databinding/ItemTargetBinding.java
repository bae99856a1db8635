/*
 * Binds the item_target layout, whose root is a BlockTargetItemView. bind performs no child
 * lookups: it rejects a null root, casts it, and stores it both as root and as row.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.BlockTargetItemView;

public final class ItemTargetBinding implements ViewBinding {
  @NonNull
  private final BlockTargetItemView rootView;

  /**
   * Refers to the same view as rootView, not a child.
   */
  @NonNull
  public final BlockTargetItemView row;

  private ItemTargetBinding(@NonNull BlockTargetItemView rootView, @NonNull BlockTargetItemView row) {
    this.rootView = rootView;
    this.row = row;
  }

  @Override
  @NonNull
  public BlockTargetItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTargetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_target, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTargetBinding bind(@NonNull View rootView) {
    // Gives a null argument the message rootView before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other root type throws ClassCastException here rather than a missing-view error.
    BlockTargetItemView row = (BlockTargetItemView) rootView;

    return new ItemTargetBinding((BlockTargetItemView) rootView, row);
  }
}
