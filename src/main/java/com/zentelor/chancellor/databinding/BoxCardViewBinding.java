/*
 * Inflates or binds the box_card_view layout and exposes its icon, its name text and the card
 * container. inflate always goes through bind, which looks up the two child views by id in a fixed
 * order and throws if either is absent. card is the root itself rather than a looked-up child, so
 * card and getRoot return the same view.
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

/**
 * A view binding for the box_card_view XML layout file.
 */
public final class BoxCardViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView boxIcon;

  @NonNull
  public final TextView boxName;

  @NonNull
  public final LinearLayout card;

  private BoxCardViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView boxIcon,
      @NonNull TextView boxName, @NonNull LinearLayout card) {
    this.rootView = rootView;
    this.boxIcon = boxIcon;
    this.boxName = boxName;
    this.card = card;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoxCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BoxCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here, and attaching is a separate step, so a null
    // parent is allowed when attachToParent is false.
    View root = inflater.inflate(R.layout.box_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BoxCardViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is set before each lookup, so after a break it still holds the id that failed.
    missingId: {
      id = R.id.box_icon;
      ImageView boxIcon = ViewBindings.findChildViewById(rootView, id);
      if (boxIcon == null) {
        break missingId;
      }

      id = R.id.box_name;
      TextView boxName = ViewBindings.findChildViewById(rootView, id);
      if (boxName == null) {
        break missingId;
      }

      // This is a cast, not a lookup: card and rootView are the same object.
      LinearLayout card = (LinearLayout) rootView;

      return new BoxCardViewBinding((LinearLayout) rootView, boxIcon, boxName, card);
    }
    // Example: with box_icon found and box_name missing, id is R.id.box_name here, and the message
    // ends with the name getResourceName gives for it, in package:id/box_name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
