/*
 * bind looks up the indicator and pager children by id and builds the binding from them. Both
 * inflate overloads end in bind, so a layout missing either view fails at inflate time.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zentelor.chancellor.R;

/**
 * Binds home_device_control_shortcut_view: the pager of shortcut rows and its page indicator
 * dots.
 */
public final class HomeDeviceControlShortcutViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout indicator;

  @NonNull
  public final ViewPager2 pager;

  private HomeDeviceControlShortcutViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout
      indicator, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeDeviceControlShortcutViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeDeviceControlShortcutViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false still lets it supply layout params; the view is
    // added by hand next, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.home_device_control_shortcut_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeDeviceControlShortcutViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that was
    // not found; indicator is checked first, so a layout missing both views reports indicator.
    missingId: {
      id = R.id.indicator;
      LinearLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new HomeDeviceControlShortcutViewBinding((LinearLayout) rootView, indicator, pager);
    }
    // getResourceName turns the missing id into its "package:id/name" form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
