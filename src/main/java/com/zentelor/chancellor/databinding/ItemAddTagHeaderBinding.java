/*
 * Wraps item_add_tag_header: a LinearLayout root holding a ClickableRowItemView, an EditTextView
 * and a TextView. inflate builds the tree under an optional parent and passes it to bind, which
 * resolves the three children by id and stores them with the root. Each lookup result is assigned
 * straight to its typed local, so a view whose class in the layout differs from the field type
 * fails with a ClassCastException.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditTextView;

/**
 * Binds item_add_tag_header: the tips line, the name editor and the add-devices row above the
 * member list.
 */
public final class ItemAddTagHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView add;

  @NonNull
  public final EditTextView name;

  @NonNull
  public final TextView tips;

  private ItemAddTagHeaderBinding(@NonNull LinearLayout rootView, @NonNull ClickableRowItemView add,
      @NonNull EditTextView name, @NonNull TextView tips) {
    this.rootView = rootView;
    this.add = add;
    this.name = name;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddTagHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddTagHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root; adding it is left to attachToParent.
    View root = inflater.inflate(R.layout.item_add_tag_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddTagHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run add, name, tips. Because id keeps the last one tried, a layout lacking both name
    // and tips reports name.
    missingId: {
      id = R.id.add;
      ClickableRowItemView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.name;
      EditTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new ItemAddTagHeaderBinding((LinearLayout) rootView, add, name, tips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
