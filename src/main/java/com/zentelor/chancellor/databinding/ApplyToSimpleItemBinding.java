/*
 * Wraps the apply_to_simple_item layout, whose root is a RoundLinearLayout from the roundcorners
 * library, in an object holding its views in final fields. Both inflate overloads pass through
 * bind, which looks up five children in order and is the only path to the private constructor. The
 * root is also stored as container, so getRoot() and container are one object.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.CustomCheckBox;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class ApplyToSimpleItemBinding implements ViewBinding {
  /**
   * Typed as RoundLinearLayout instead of a plain LinearLayout, so getRoot() gives callers the
   * library type directly.
   */
  @NonNull
  private final RoundLinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final CustomCheckBox checkbox;

  @NonNull
  public final RoundLinearLayout container;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final LinearLayout topLine;

  @NonNull
  public final RelativeLayout viewMore;

  private ApplyToSimpleItemBinding(@NonNull RoundLinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull CustomCheckBox checkbox,
      @NonNull RoundLinearLayout container, @NonNull TextView itemName,
      @NonNull LinearLayout topLine, @NonNull RelativeLayout viewMore) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.checkbox = checkbox;
    this.container = container;
    this.itemName = itemName;
    this.topLine = topLine;
    this.viewMore = viewMore;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplyToSimpleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplyToSimpleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; attaching is done by hand below, and attachToParent true with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.apply_to_simple_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplyToSimpleItemBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress so the failure message after a break names the right view.
    int id;
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CustomCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // container is the root itself, cast, so it cannot be missing; a root of any other type
      // throws ClassCastException here.
      RoundLinearLayout container = (RoundLinearLayout) rootView;

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // Last check; view_more is a RelativeLayout, and if it is absent id already names it when
      // the block is left.
      id = R.id.view_more;
      RelativeLayout viewMore = ViewBindings.findChildViewById(rootView, id);
      if (viewMore == null) {
        break missingId;
      }

      return new ApplyToSimpleItemBinding((RoundLinearLayout) rootView, bottomLine, checkbox,
          container, itemName, topLine, viewMore);
    }
    // Reached only through a break; for example, a missing top_line fails after item_name
    // succeeded, and its resource name is put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
