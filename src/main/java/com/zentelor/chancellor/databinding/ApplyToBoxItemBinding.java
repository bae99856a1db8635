/*
 * Binds the apply_to_box_item layout, a LinearLayout root with five required children. bind looks
 * up those children by ID, treats the root itself as container, and constructs the binding once
 * every lookup has returned a view. Otherwise it throws a NullPointerException naming the first
 * missing ID.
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
import com.zentelor.chancellor.view.CustomCheckBox;

public final class ApplyToBoxItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final CustomCheckBox checkbox;

  /**
   * The same object as rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final LinearLayout topLine;

  private ApplyToBoxItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomLine,
      @NonNull CustomCheckBox checkbox, @NonNull LinearLayout container,
      @NonNull ImageView deviceIcon, @NonNull TextView deviceName,
      @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.checkbox = checkbox;
    this.container = container;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApplyToBoxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplyToBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout root that bind expects;
    // attachToParent true then calls addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.apply_to_box_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplyToBoxItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // On any null the block is left with id still set to the failed lookup, and the code after it
    // turns that ID into the error message.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.checkbox;
      // CustomCheckBox is inferred as the result type, so a view with this ID that is of another
      // class throws ClassCastException.
      CustomCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // There is no lookup for container because it is the root, and the ID searches look only
      // beneath the root. Its place between the lookups has no effect on which missing ID is
      // reported.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.device_icon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      return new ApplyToBoxItemBinding((LinearLayout) rootView, bottomLine, checkbox, container,
          deviceIcon, deviceName, topLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
