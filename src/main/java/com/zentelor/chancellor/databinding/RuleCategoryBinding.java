/*
 * Wraps an inflated rule_category layout and exposes six of its descendant views as typed fields.
 * Callers get an instance from inflate, which inflates the layout and passes its root to bind, or
 * from bind directly on a view that already holds that layout. bind resolves each child by id in a
 * fixed order and throws as soon as one is absent, so a constructed binding always holds all six
 * views. The root must be a LinearLayout, since bind casts it.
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

public final class RuleCategoryBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView count;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout more;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final TextView text;

  @NonNull
  public final LinearLayout topSpace;

  private RuleCategoryBinding(@NonNull LinearLayout rootView, @NonNull TextView count,
      @NonNull ImageView icon, @NonNull LinearLayout more, @NonNull LinearLayout row,
      @NonNull TextView text, @NonNull LinearLayout topSpace) {
    this.rootView = rootView;
    this.count = count;
    this.icon = icon;
    this.more = more;
    this.row = row;
    this.text = text;
    this.topSpace = topSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RuleCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root gets no layout params derived from a parent
    // and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RuleCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so inflate returns the layout's own root rather than
    // the parent; the root is added by hand afterwards when requested, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.rule_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RuleCategoryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a failed lookup leaves the block with id naming the missing
    // view. The message then carries its resource name, in the form
    // "com.zentelor.chancellor:id/icon".
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.more;
      LinearLayout more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.row;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      // This id comes from the com.drake.brv R class, not the app's own, so the text view in the
      // layout must carry that library id.
      id = com.drake.brv.R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.top_space;
      LinearLayout topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      // Only reached after all six lookups return non-null.
      return new RuleCategoryBinding((LinearLayout) rootView, count, icon, more, row, text,
          topSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
