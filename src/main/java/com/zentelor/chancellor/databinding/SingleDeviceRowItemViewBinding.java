/*
 * Binds single_device_row_item_view, a row whose LinearLayout root contains eight views exposed as
 * typed fields. inflate inflates the layout and forwards its root to bind. bind looks the eight
 * views up by id, one after another, and builds the binding only when every lookup succeeds. The
 * first absent view ends the lookups and yields a NullPointerException naming that view's id.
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

public final class SingleDeviceRowItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final LinearLayout endIconContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconStatus;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout rightPart1;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout viewMore;

  private SingleDeviceRowItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull LinearLayout endIconContainer,
      @NonNull ImageView icon, @NonNull ImageView iconStatus, @NonNull TextView message,
      @NonNull LinearLayout rightPart1, @NonNull TextView title, @NonNull RelativeLayout viewMore) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.endIconContainer = endIconContainer;
    this.icon = icon;
    this.iconStatus = iconStatus;
    this.message = message;
    this.rightPart1 = rightPart1;
    this.title = title;
    this.viewMore = viewMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleDeviceRowItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleDeviceRowItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that bind is given the row root rather than parent; a true
    // attachToParent then adds it, and needs a non-null parent.
    View root = inflater.inflate(R.layout.single_device_row_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleDeviceRowItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment precedes its lookup, so a break leaves id on the view that was not found;
    // if icon_status is missing, the three views before it have resolved, and message,
    // right_part1, title and view_more are never searched.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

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

      id = R.id.icon_status;
      ImageView iconStatus = ViewBindings.findChildViewById(rootView, id);
      if (iconStatus == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.right_part1;
      LinearLayout rightPart1 = ViewBindings.findChildViewById(rootView, id);
      if (rightPart1 == null) {
        break missingId;
      }

      // The title id is taken from the com.drake.brv R class, so the layout's title view has to
      // use that library id, not one declared by the app.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_more;
      RelativeLayout viewMore = ViewBindings.findChildViewById(rootView, id);
      if (viewMore == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a layout with another root type fails here even when all
      // eight children were found.
      return new SingleDeviceRowItemViewBinding((LinearLayout) rootView, bottomLine,
          endIconContainer, icon, iconStatus, message, rightPart1, title, viewMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
