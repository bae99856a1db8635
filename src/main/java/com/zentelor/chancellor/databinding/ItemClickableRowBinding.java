/*
 * Exposes the item_clickable_row layout, whose whole content is one ClickableRowItemView, through
 * both getRoot and the row field. Callers go through inflate, which attaches to the parent only
 * when asked, or pass an inflated view straight to bind.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ItemClickableRowBinding implements ViewBinding {
  @NonNull
  private final ClickableRowItemView rootView;

  @NonNull
  public final ClickableRowItemView row;

  private ItemClickableRowBinding(@NonNull ClickableRowItemView rootView,
      @NonNull ClickableRowItemView row) {
    this.rootView = rootView;
    this.row = row;
  }

  @Override
  @NonNull
  public ClickableRowItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClickableRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClickableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params. The addView call below
    // does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_clickable_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClickableRowBinding bind(@NonNull View rootView) {
    // Checked explicitly because the cast below would let null through into both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ClickableRowItemView row = (ClickableRowItemView) rootView;

    return new ItemClickableRowBinding((ClickableRowItemView) rootView, row);
  }
}
