/*
 * Inflates item_open_port and binds its ConstraintLayout root with six children. inflate always
 * ends in bind. bind looks up bottom_line, icon, label, subtitle, title and top_line in that order
 * and calls the constructor only after all six are found. The first missing id is reported by
 * resource name in a NullPointerException. The root itself has no separate field apart from
 * getRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ItemOpenPortBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView subtitle;

  /**
   * Found by an id from the com.drake.brv R class, not by an app-defined id.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout topLine;

  private ItemOpenPortBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ImageView icon, @NonNull TextView label,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.icon = icon;
    this.label = label;
    this.subtitle = subtitle;
    this.title = title;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOpenPortBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOpenPortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only by the addView call below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_open_port, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOpenPortBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    // Each null lookup breaks out of this labeled block, so construction is skipped and id holds
    // the failing id.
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

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The layout's title TextView must use this library-defined id, or bind stops here.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed, so a root that is not a
      // ConstraintLayout throws a ClassCastException only when the children are complete.
      return new ItemOpenPortBinding((ConstraintLayout) rootView, bottomLine, icon, label, subtitle,
          title, topLine);
    }
    // For example, if bottom_line, icon and label exist but subtitle does not, the message names
    // R.id.subtitle. title and top_line are never checked in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
