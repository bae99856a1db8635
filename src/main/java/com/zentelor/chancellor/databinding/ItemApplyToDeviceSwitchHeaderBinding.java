/*
 * Binds the item_apply_to_device_switch_header layout, a LinearLayout root with four descendant
 * views (two ClickableRowItemView rows, a ClickableRowItemSwitchView and a title TextView), to
 * typed fields. The inflate overloads inflate the layout and pass the root to bind. bind looks up
 * the four views by id in a fixed order and throws on the first one that is missing.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ItemApplyToDeviceSwitchHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView allDevices;

  @NonNull
  public final ClickableRowItemSwitchView enabler;

  @NonNull
  public final ClickableRowItemView specificDevices;

  @NonNull
  public final TextView title;

  private ItemApplyToDeviceSwitchHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView allDevices, @NonNull ClickableRowItemSwitchView enabler,
      @NonNull ClickableRowItemView specificDevices, @NonNull TextView title) {
    this.rootView = rootView;
    this.allDevices = allDevices;
    this.enabler = enabler;
    this.specificDevices = specificDevices;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemApplyToDeviceSwitchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemApplyToDeviceSwitchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the root gets layout params from parent. addView below
    // attaches it only on request, and a true attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.item_apply_to_device_switch_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemApplyToDeviceSwitchHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break it names the view that was not found. The
    // message below reports that view by its resource name.
    missingId: {
      id = R.id.all_devices;
      ClickableRowItemView allDevices = ViewBindings.findChildViewById(rootView, id);
      if (allDevices == null) {
        break missingId;
      }

      id = R.id.enabler;
      ClickableRowItemSwitchView enabler = ViewBindings.findChildViewById(rootView, id);
      if (enabler == null) {
        break missingId;
      }

      id = R.id.specific_devices;
      ClickableRowItemView specificDevices = ViewBindings.findChildViewById(rootView, id);
      if (specificDevices == null) {
        break missingId;
      }

      // Unlike the other three, this id comes from the resource class of the com.drake.brv
      // package, so the layout's title view must carry that id for the lookup to succeed.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all four lookups. A root of another type
      // therefore fails with ClassCastException rather than with the missing-view error.
      return new ItemApplyToDeviceSwitchHeaderBinding((LinearLayout) rootView, allDevices, enabler,
          specificDevices, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
