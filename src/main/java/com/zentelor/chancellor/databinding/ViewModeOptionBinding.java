/*
 * Binds the view_mode_option layout, a LinearLayout root holding title, description and label text
 * views plus an icon. bind resolves five children by id in a fixed order and reuses the root
 * itself as card. It throws with the missing id's resource name if any lookup fails. The inflate
 * overloads just build the tree and delegate to bind.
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

public final class ViewModeOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView beta;

  /**
   * Same object as the root view, kept as its own field so callers can address the card by name.
   */
  @NonNull
  public final LinearLayout card;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView legacy;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView title;

  private ViewModeOptionBinding(@NonNull LinearLayout rootView, @NonNull TextView beta,
      @NonNull LinearLayout card, @NonNull TextView description, @NonNull TextView legacy,
      @NonNull ImageView rightIcon, @NonNull TextView title) {
    this.rootView = rootView;
    this.beta = beta;
    this.card = card;
    this.description = description;
    this.legacy = legacy;
    this.rightIcon = rightIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewModeOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewModeOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_mode_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewModeOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.beta;
      TextView beta = ViewBindings.findChildViewById(rootView, id);
      if (beta == null) {
        break missingId;
      }

      // No lookup is done for card: the root is cast and used directly, so this step never reaches
      // the missing-id path.
      LinearLayout card = (LinearLayout) rootView;

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.legacy;
      TextView legacy = ViewBindings.findChildViewById(rootView, id);
      if (legacy == null) {
        break missingId;
      }

      id = R.id.right_icon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      // The title id comes from the com.drake.brv library's R class rather than the app's, so the
      // layout's title view must carry that id.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewModeOptionBinding((LinearLayout) rootView, beta, card, description, legacy,
          rightIcon, title);
    }
    // id holds the last id tried. For example, it is R.id.legacy when description was found but
    // legacy was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
