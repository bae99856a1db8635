/*
 * Binds the download, line_chart and wan children of the view_home_download_stats layout to typed
 * fields, one of them a LineChart from the MPAndroidChart library. inflate produces the tree, bind
 * resolves the three children below its root, and the private constructor stores them unchanged.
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
import com.github.mikephil.charting.charts.LineChart;

public final class ViewHomeDownloadStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView download;

  /**
   * The view with id line_chart must be a LineChart, or the assignment of the lookup result in
   * bind fails with a ClassCastException.
   */
  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final TextView wan;

  private ViewHomeDownloadStatsBinding(@NonNull LinearLayout rootView, @NonNull TextView download,
      @NonNull LineChart lineChart, @NonNull TextView wan) {
    this.rootView = rootView;
    this.download = download;
    this.lineChart = lineChart;
    this.wan = wan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeDownloadStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeDownloadStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only informs the layout params; attaching is done by the addView call below,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_home_download_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeDownloadStatsBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below with its id.
    int id;
    // Lookups run in the order download, line_chart, wan. If download exists but line_chart does
    // not, id still holds R.id.line_chart when the break happens, so the message names it.
    missingId: {
      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.line_chart;
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.wan;
      TextView wan = ViewBindings.findChildViewById(rootView, id);
      if (wan == null) {
        break missingId;
      }

      return new ViewHomeDownloadStatsBinding((LinearLayout) rootView, download, lineChart, wan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
