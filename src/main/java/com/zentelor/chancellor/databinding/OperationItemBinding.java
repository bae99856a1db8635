/*
 * Holds typed references to the five children of the operation_item layout under a LinearLayout
 * root. Both inflate overloads end in bind, which looks up each child by id and either builds a
 * holder with all five set or throws a NullPointerException naming the first id not found.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class OperationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView textAction;

  @NonNull
  public final TextView textDesc;

  /**
   * Private, so instances come only from bind once every child has been found.
   */
  private OperationItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomLine,
      @NonNull ImageView icon, @NonNull LinearLayout itemContainer, @NonNull TextView textAction,
      @NonNull TextView textDesc) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.icon = icon;
    this.itemContainer = itemContainer;
    this.textAction = textAction;
    this.textDesc = textDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OperationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is left detached and gets no LayoutParams from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OperationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given with attach false so the inflater can build parent-suited LayoutParams;
    // attaching, if asked for, happens below.
    View root = inflater.inflate(R.layout.operation_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OperationItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checked in the order bottom_line, icon, item_container, text_action, text_desc; with icon
    // and text_desc both absent, the message names icon.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.item_container;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.text_action;
      TextView textAction = ViewBindings.findChildViewById(rootView, id);
      if (textAction == null) {
        break missingId;
      }

      id = R.id.text_desc;
      TextView textDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDesc == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must still be a LinearLayout for
      // the cast to pass.
      return new OperationItemBinding((LinearLayout) rootView, bottomLine, icon, itemContainer,
          textAction, textDesc);
    }
    // Converts the numeric id into its resource name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
