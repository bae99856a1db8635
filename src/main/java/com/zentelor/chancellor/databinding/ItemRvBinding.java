/*
 * Binds the item_rv layout, whose root is itself a RecyclerView. No child lookups are needed, so
 * bind only checks for null and casts, and the rv field refers to the same object as the root.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zentelor.chancellor.R;

public final class ItemRvBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rv;

  private ItemRvBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.rv = rv;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvBinding bind(@NonNull View rootView) {
    // The explicit null check makes a null argument fail with the message rootView before the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rv is the root itself. A root of another type throws ClassCastException here rather than a
    // missing-view error.
    RecyclerView rv = (RecyclerView) rootView;

    return new ItemRvBinding((RecyclerView) rootView, rv);
  }
}
