/*
 * Binds the view_apply_to_device_header layout, giving typed access to two ClickableRowItemView
 * rows, one for all devices and one for specific devices, plus a description TextView. inflate and
 * bind share one route: the layout is inflated and optionally attached. bind then resolves each
 * child by ID and returns a holder whose getRoot is the LinearLayout top view.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewApplyToDeviceHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView allDevices;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ClickableRowItemView specificDevices;

  private ViewApplyToDeviceHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView allDevices, @NonNull TextView descriptionText,
      @NonNull ClickableRowItemView specificDevices) {
    this.rootView = rootView;
    this.allDevices = allDevices;
    this.descriptionText = descriptionText;
    this.specificDevices = specificDevices;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewApplyToDeviceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewApplyToDeviceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is decided separately so bind always gets the inflated root; passing true to the
    // inflater would hand back parent instead.
    View root = inflater.inflate(R.layout.view_apply_to_device_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewApplyToDeviceHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Children are resolved as allDevices, then descriptionText, then specificDevices. The block
    // exits at the first null, so only one missing ID is reported even when several are absent.
    missingId: {
      id = R.id.all_devices;
      ClickableRowItemView allDevices = ViewBindings.findChildViewById(rootView, id);
      if (allDevices == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.specific_devices;
      ClickableRowItemView specificDevices = ViewBindings.findChildViewById(rootView, id);
      if (specificDevices == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root must be a LinearLayout for this
      // cast to work.
      return new ViewApplyToDeviceHeaderBinding((LinearLayout) rootView, allDevices,
          descriptionText, specificDevices);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
