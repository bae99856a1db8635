/*
 * Binds the item_event_row layout, whose root is itself an EventItemView, so no child lookups are
 * done; row and getRoot both return that same root object.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EventItemView;

public final class ItemEventRowBinding implements ViewBinding {
  @NonNull
  private final EventItemView rootView;

  @NonNull
  public final EventItemView row;

  /**
   * rootView and row receive the same instance from bind.
   */
  private ItemEventRowBinding(@NonNull EventItemView rootView, @NonNull EventItemView row) {
    this.rootView = rootView;
    this.row = row;
  }

  @Override
  @NonNull
  public EventItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_event_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventRowBinding bind(@NonNull View rootView) {
    // With no id lookups, this is the only null check; a null root throws NullPointerException
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not an EventItemView, so the layout's top-level
    // element must be that view type.
    EventItemView row = (EventItemView) rootView;

    return new ItemEventRowBinding((EventItemView) rootView, row);
  }
}
