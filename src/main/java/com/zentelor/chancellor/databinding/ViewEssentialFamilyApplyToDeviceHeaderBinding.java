/*
 * Binds the view_essential_family_apply_to_device_header layout, a LinearLayout root holding a
 * HeadBlock, a description TextView and two ClickableRowItemView rows, one for all devices and one
 * for specific devices. inflate inflates the layout detached, adds the root to the parent only
 * when asked, and calls bind. bind looks up the four children in the order all_devices,
 * description_text, head_block, specific_devices. The first lookup that returns null ends the
 * search and its resource name goes into the thrown NullPointerException, so the instance is built
 * only when all four are found.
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
import com.zentelor.chancellor.view.HeadBlock;

public final class ViewEssentialFamilyApplyToDeviceHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView allDevices;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final ClickableRowItemView specificDevices;

  private ViewEssentialFamilyApplyToDeviceHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView allDevices, @NonNull TextView descriptionText,
      @NonNull HeadBlock headBlock, @NonNull ClickableRowItemView specificDevices) {
    this.rootView = rootView;
    this.allDevices = allDevices;
    this.descriptionText = descriptionText;
    this.headBlock = headBlock;
    this.specificDevices = specificDevices;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEssentialFamilyApplyToDeviceHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Returns a detached binding; this form cannot attach because it passes a null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEssentialFamilyApplyToDeviceHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot true would make inflate return the parent instead of the layout root, so
    // attaching is done by addView afterwards.
    View root = inflater.inflate(R.layout.view_essential_family_apply_to_device_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEssentialFamilyApplyToDeviceHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The order of the lookups decides which ID is reported when several are missing; for example,
    // with both description_text and head_block absent, the message names description_text.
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

      id = R.id.head_block;
      // findChildViewById returns the view matched by ID, and the assignment casts it, so a view
      // of another type under head_block fails with ClassCastException here.
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.specific_devices;
      ClickableRowItemView specificDevices = ViewBindings.findChildViewById(rootView, id);
      if (specificDevices == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout root, matching the type getRoot returns.
      return new ViewEssentialFamilyApplyToDeviceHeaderBinding((LinearLayout) rootView, allDevices,
          descriptionText, headBlock, specificDevices);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
