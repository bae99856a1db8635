/*
 * Binds the item_hp_internet_speed_chart layout. Its LinearLayout root holds a CombinedChart from
 * the MPAndroidChart library, LinearLayouts named line and mask, TextViews for testTime,
 * viewDownload and viewUpload, and a ClickableRowItemView title. inflate builds the tree and calls
 * bind, which resolves the seven children in alphabetical id order. A complete set yields the
 * binding; otherwise a NullPointerException names the first id that is absent.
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
import com.github.mikephil.charting.charts.CombinedChart;

/**
 * Only bind can create an instance, through the private constructor, so the fields are never null.
 */
public final class ItemHpInternetSpeedChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The chart is held as a plain view reference. Data and styling are set on it elsewhere, not in
   * this binding.
   */
  @NonNull
  public final CombinedChart combinedChart;

  @NonNull
  public final LinearLayout line;

  @NonNull
  public final LinearLayout mask;

  @NonNull
  public final TextView testTime;

  @NonNull
  public final TextView viewDownload;

  @NonNull
  public final ClickableRowItemView viewTitle;

  @NonNull
  public final TextView viewUpload;

  private ItemHpInternetSpeedChartBinding(@NonNull LinearLayout rootView,
      @NonNull CombinedChart combinedChart, @NonNull LinearLayout line, @NonNull LinearLayout mask,
      @NonNull TextView testTime, @NonNull TextView viewDownload,
      @NonNull ClickableRowItemView viewTitle, @NonNull TextView viewUpload) {
    this.rootView = rootView;
    this.combinedChart = combinedChart;
    this.line = line;
    this.mask = mask;
    this.testTime = testTime;
    this.viewDownload = viewDownload;
    this.viewTitle = viewTitle;
    this.viewUpload = viewUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHpInternetSpeedChartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHpInternetSpeedChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes layout params. Attaching is done only by addView, which
    // throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_hp_internet_speed_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHpInternetSpeedChartBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The labeled block ends either in the return, when every lookup succeeds, or in a break that
    // falls through to the throw below.
    missingId: {
      id = R.id.combined_chart;
      CombinedChart combinedChart = ViewBindings.findChildViewById(rootView, id);
      if (combinedChart == null) {
        break missingId;
      }

      // R.id.line is also used in the quality chart layout. The search is limited to this
      // rootView, so each binding finds its own line view.
      id = R.id.line;
      LinearLayout line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.mask;
      LinearLayout mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.test_time;
      TextView testTime = ViewBindings.findChildViewById(rootView, id);
      if (testTime == null) {
        break missingId;
      }

      id = R.id.view_download;
      TextView viewDownload = ViewBindings.findChildViewById(rootView, id);
      if (viewDownload == null) {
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

      // The root cast throws ClassCastException if the layout's top view is not a LinearLayout.
      return new ItemHpInternetSpeedChartBinding((LinearLayout) rootView, combinedChart, line, mask,
          testTime, viewDownload, viewTitle, viewUpload);
    }
    // For example, if combined_chart, line and mask are found but test_time is not, id equals
    // R.id.test_time and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
