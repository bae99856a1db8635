/*
 * Wraps item_add, whose root is a ClickableRowItemView rather than a plain layout, plus its one
 * TextView label. inflate builds the tree and passes it to bind, which finds tv_text below the
 * root, casts the root, and stores both.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;

/**
 * Binds item_add: a "create" row whose root is a ClickableRowItemView holding the tv_text label.
 */
public final class ItemAddBinding implements ViewBinding {
  @NonNull
  private final ClickableRowItemView rootView;

  @NonNull
  public final TextView tvText;

  private ItemAddBinding(@NonNull ClickableRowItemView rootView, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public ClickableRowItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_text;
      // tv_text is searched only among the root's descendants, and a missing label throws before
      // the root cast is tried.
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // A root of any other view type fails this cast with a ClassCastException, so bind only
      // accepts trees whose root is a ClickableRowItemView.
      return new ItemAddBinding((ClickableRowItemView) rootView, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
