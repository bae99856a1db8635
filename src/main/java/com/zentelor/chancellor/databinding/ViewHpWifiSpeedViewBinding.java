/*
 * Wraps an inflated view_hp_wifi_speed_view layout and exposes nine required children under a
 * LinearLayout root. These include a speed-test button, a time label, five value text views and
 * two sections, emptySection and valueSection. The inflate overloads feed the new root to bind.
 * bind resolves every child by id and throws on the first one that is absent, so a returned
 * binding never holds a null view.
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
import com.zentelor.chancellor.dialogs.features.networkperformance.views.NPFeatureEmptyHolder;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewHpWifiSpeedViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NPFeatureEmptyHolder emptySection;

  @NonNull
  public final ButtonItemView testSpeed;

  @NonNull
  public final TextView testTime;

  @NonNull
  public final LinearLayout valueSection;

  @NonNull
  public final TextView viewDownload;

  @NonNull
  public final TextView viewJitter;

  @NonNull
  public final TextView viewLatency;

  @NonNull
  public final ClickableRowItemView viewTitle;

  @NonNull
  public final TextView viewUpload;

  private ViewHpWifiSpeedViewBinding(@NonNull LinearLayout rootView,
      @NonNull NPFeatureEmptyHolder emptySection, @NonNull ButtonItemView testSpeed,
      @NonNull TextView testTime, @NonNull LinearLayout valueSection,
      @NonNull TextView viewDownload, @NonNull TextView viewJitter, @NonNull TextView viewLatency,
      @NonNull ClickableRowItemView viewTitle, @NonNull TextView viewUpload) {
    this.rootView = rootView;
    this.emptySection = emptySection;
    this.testSpeed = testSpeed;
    this.testTime = testTime;
    this.valueSection = valueSection;
    this.viewDownload = viewDownload;
    this.viewJitter = viewJitter;
    this.viewLatency = viewLatency;
    this.viewTitle = viewTitle;
    this.viewUpload = viewUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHpWifiSpeedViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent. The root is neither attached nor given LayoutParams from a
    // container, so its XML layout_* attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHpWifiSpeedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately not forwarded to the inflater. With false it returns the
    // inflated root itself rather than the parent, and bind needs that root. Attachment happens
    // separately through addView.
    View root = inflater.inflate(R.layout.view_hp_wifi_speed_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHpWifiSpeedViewBinding bind(@NonNull View rootView) {
    int id;
    // Nine lookups share one id variable. Each assigns its id first, so a break out of this block
    // leaves id naming the view that was not found. The checks stop at the first null; for
    // example, if both test_time and view_upload were absent, only test_time would be reported.
    missingId: {
      id = R.id.empty_section;
      NPFeatureEmptyHolder emptySection = ViewBindings.findChildViewById(rootView, id);
      if (emptySection == null) {
        break missingId;
      }

      id = R.id.test_speed;
      ButtonItemView testSpeed = ViewBindings.findChildViewById(rootView, id);
      if (testSpeed == null) {
        break missingId;
      }

      id = R.id.test_time;
      TextView testTime = ViewBindings.findChildViewById(rootView, id);
      if (testTime == null) {
        break missingId;
      }

      id = R.id.value_section;
      LinearLayout valueSection = ViewBindings.findChildViewById(rootView, id);
      if (valueSection == null) {
        break missingId;
      }

      id = R.id.view_download;
      TextView viewDownload = ViewBindings.findChildViewById(rootView, id);
      if (viewDownload == null) {
        break missingId;
      }

      id = R.id.view_jitter;
      TextView viewJitter = ViewBindings.findChildViewById(rootView, id);
      if (viewJitter == null) {
        break missingId;
      }

      id = R.id.view_latency;
      TextView viewLatency = ViewBindings.findChildViewById(rootView, id);
      if (viewLatency == null) {
        break missingId;
      }

      id = R.id.view_title;
      ClickableRowItemView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      id = R.id.view_upload;
      TextView viewUpload = ViewBindings.findChildViewById(rootView, id);
      if (viewUpload == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast demands a LinearLayout root and
      // throws ClassCastException for any other view type.
      return new ViewHpWifiSpeedViewBinding((LinearLayout) rootView, emptySection, testSpeed,
          testTime, valueSection, viewDownload, viewJitter, viewLatency, viewTitle, viewUpload);
    }
    // getResourceName converts the failing integer id into a readable package:type/name string so
    // the exception identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
