/*
 * Holds typed references to the seven children of the operation_four_lines_item layout, whose root
 * is a LinearLayout. inflate produces the view tree, bind finds each child by id, and the private
 * constructor stores what bind found. Every path to an instance passes through bind, which either
 * returns a holder with all seven references set or throws, naming the first id it could not find.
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

public final class OperationFourLinesItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike the network item's divider, this bottom line is kept as a plain LinearLayout, not as a
   * nested binding.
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
  public final TextView textSubtitle2;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so the only way to get an instance is through bind after all lookups succeed.
   */
  private OperationFourLinesItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ImageView icon,
      @NonNull LinearLayout itemContainer, @NonNull TextView textDesc,
      @NonNull TextView textSubtitle, @NonNull TextView textSubtitle2, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.icon = icon;
    this.itemContainer = itemContainer;
    this.textDesc = textDesc;
    this.textSubtitle = textSubtitle;
    this.textSubtitle2 = textSubtitle2;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OperationFourLinesItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container-specific LayoutParams and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OperationFourLinesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach false so the inflater can size the LayoutParams for parent; the
    // view is added by hand below.
    View root = inflater.inflate(R.layout.operation_four_lines_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; a null parent here throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OperationFourLinesItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run as bottom_line, icon, item_container, text_desc, text_subtitle, text_subtitle2,
    // text_title. If text_subtitle2 and text_title were both absent, the exception would name
    // text_subtitle2.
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

      id = R.id.text_subtitle2;
      TextView textSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle2 == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; any other root type throws a
      // ClassCastException here.
      return new OperationFourLinesItemBinding((LinearLayout) rootView, bottomLine, icon,
          itemContainer, textDesc, textSubtitle, textSubtitle2, textTitle);
    }
    // The numeric id is turned into its resource name so the exception tells which child was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
