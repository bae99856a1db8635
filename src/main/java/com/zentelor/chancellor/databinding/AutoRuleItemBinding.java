/*
 * Wraps the auto_rule_item layout in an object whose final fields hold an icon, its container, two
 * row layouts and a text view. Both inflate overloads end in bind, the only caller of the private
 * constructor, which resolves the five children in order and stops at the first one missing. The
 * root LinearLayout is kept privately and returned by getRoot().
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class AutoRuleItemBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot(); it is not one of the five looked-up children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout iconContainer;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final LinearLayout rowItem;

  @NonNull
  public final TextView text1;

  private AutoRuleItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull RelativeLayout iconContainer, @NonNull LinearLayout row,
      @NonNull LinearLayout rowItem, @NonNull TextView text1) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconContainer = iconContainer;
    this.row = row;
    this.rowItem = rowItem;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoRuleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoRuleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attachToParent is handled by the manual addView below, which
    // throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.auto_rule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoRuleItemBinding bind(@NonNull View rootView) {
    // Always holds the id being looked up, so breaking out of the block leaves it pointing at the
    // missing view.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_container;
      RelativeLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.row;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = R.id.row_item;
      LinearLayout rowItem = ViewBindings.findChildViewById(rootView, id);
      if (rowItem == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException in this cast.
      return new AutoRuleItemBinding((LinearLayout) rootView, icon, iconContainer, row, rowItem,
          text1);
    }
    // Reached only through a break; for example, a missing row_item fails after icon,
    // icon_container and row, and its resource name is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
