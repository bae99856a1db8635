/*
 * bind looks up the four required children by id and builds the binding from them. Both inflate
 * overloads end in bind, so a layout missing any of these views fails at inflate time, not at
 * first use.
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
 * Binds icon_two_row_item_navigatoion_view: an icon, a title over a message, and a clickable end
 * icon container.
 */
public final class IconTwoRowItemNavigatoionViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout endIconContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private IconTwoRowItemNavigatoionViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout
      endIconContainer, @NonNull ImageView icon, @NonNull TextView message, @NonNull TextView title)
      {
    this.rootView = rootView;
    this.endIconContainer = endIconContainer;
    this.icon = icon;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconTwoRowItemNavigatoionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconTwoRowItemNavigatoionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false still lets it supply layout params; the view is
    // added by hand next, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.icon_two_row_item_navigatoion_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconTwoRowItemNavigatoionViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that was
    // not found; the constructor runs only when all four views are present.
    missingId: {
      // Lookups run as end_icon_container, icon, message, title, and only the first missing view
      // is reported; a layout lacking both icon and title names icon.
      id = R.id.end_icon_container;
      LinearLayout endIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (endIconContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new IconTwoRowItemNavigatoionViewBinding((LinearLayout) rootView, endIconContainer,
        icon, message, title);
    }
    // getResourceName turns the missing id into its "package:id/name" form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
