/*
 * Exposes the item_clickable_row_icon_value layout, whose root is a ClickableRowItemIconValueView,
 * through both getRoot and the row field. bind performs no child lookups: it rejects null and
 * casts, so the layout's root element must be that view type.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemIconValueView;

public final class ItemClickableRowIconValueBinding implements ViewBinding {
  @NonNull
  private final ClickableRowItemIconValueView rootView;

  @NonNull
  public final ClickableRowItemIconValueView row;

  private ItemClickableRowIconValueBinding(@NonNull ClickableRowItemIconValueView rootView,
      @NonNull ClickableRowItemIconValueView row) {
    this.rootView = rootView;
    this.row = row;
  }

  @Override
  @NonNull
  public ClickableRowItemIconValueView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClickableRowIconValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClickableRowIconValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params here; attaching is left to the addView
    // below, which is skipped unless attachToParent is true.
    View root = inflater.inflate(R.layout.item_clickable_row_icon_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClickableRowIconValueBinding bind(@NonNull View rootView) {
    // The cast alone would accept null, so a null root is refused here with a NullPointerException
    // naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Root and row are the same instance. A root of a different type fails here with
    // ClassCastException.
    ClickableRowItemIconValueView row = (ClickableRowItemIconValueView) rootView;

    return new ItemClickableRowIconValueBinding((ClickableRowItemIconValueView) rootView, row);
  }
}
