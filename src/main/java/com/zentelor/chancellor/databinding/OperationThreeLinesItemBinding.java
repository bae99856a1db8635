/*
 * Holds typed references to the six children of the operation_three_lines_item layout under a
 * LinearLayout root. inflate builds the view tree and passes it to bind, which finds each child by
 * id in a fixed order and stores them through the private constructor. A holder is only ever
 * returned with all six references found; otherwise bind throws naming the first missing id.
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

public final class OperationThreeLinesItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain LinearLayout here, not a nested divider binding as in the network item.
   */
  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView textDesc;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so the only source of instances is bind after every lookup has returned a view.
   */
  private OperationThreeLinesItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ImageView icon,
      @NonNull LinearLayout itemContainer, @NonNull TextView textDesc,
      @NonNull TextView textSubtitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.icon = icon;
    this.itemContainer = itemContainer;
    this.textDesc = textDesc;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OperationThreeLinesItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container LayoutParams and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OperationThreeLinesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build LayoutParams for parent while
    // leaving the adding to the code below.
    View root = inflater.inflate(R.layout.operation_three_lines_item, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child still throws even though the view is already
    // in parent.
    return bind(root);
  }

  @NonNull
  public static OperationThreeLinesItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order is bottom_line, icon, item_container, text_desc, text_subtitle, text_title; if
    // text_desc and text_title were both absent, the message names text_desc.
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

      id = R.id.text_desc;
      TextView textDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDesc == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only once all six lookups succeed; a root that is not a LinearLayout fails the
      // cast here.
      return new OperationThreeLinesItemBinding((LinearLayout) rootView, bottomLine, icon,
          itemContainer, textDesc, textSubtitle, textTitle);
    }
    // The numeric id is mapped to its resource name so the exception names the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
