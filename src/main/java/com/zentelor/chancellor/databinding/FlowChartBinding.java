/*
 * Inflates the flow_chart layout, or wraps a view that is already inflated, and keeps typed
 * references to the line chart, its labels and the title section beneath a LinearLayout root. Both
 * inflate overloads end in bind, which is the only place child views are resolved, and the private
 * constructor means instances come only from these static methods. bind either returns a binding
 * in which every reference is set or throws NullPointerException naming the first view it could
 * not find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.github.mikephil.charting.charts.LineChart;

public final class FlowChartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LineChart chart;

  @NonNull
  public final LinearLayout chartDescription;

  @NonNull
  public final TextView download;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView title1;

  @NonNull
  public final RelativeLayout titleSection;

  @NonNull
  public final TextView upload;

  private FlowChartBinding(@NonNull LinearLayout rootView, @NonNull LineChart chart,
      @NonNull LinearLayout chartDescription, @NonNull TextView download,
      @NonNull TextView title, @NonNull TextView title1, @NonNull RelativeLayout titleSection,
      @NonNull TextView upload) {
    this.rootView = rootView;
    this.chart = chart;
    this.chartDescription = chartDescription;
    this.download = download;
    this.title = title;
    this.title1 = title1;
    this.titleSection = titleSection;
    this.upload = upload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlowChartBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has nothing to build layout params from, so the root's XML
    // layout attributes are dropped and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlowChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the root view itself comes back rather than the parent. A
    // non-null parent still supplies layout params, and the addView below does the attaching when
    // it is asked for.
    View root = inflater.inflate(R.layout.flow_chart, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlowChartBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so any break leaves it holding the id of the first view that
    // was not found, and the code after the block reports that id. Lookups run in a fixed order
    // and stop at the first miss.
    missingId: {
      id = R.id.chart;
      LineChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.chart_description;
      LinearLayout chartDescription = ViewBindings.findChildViewById(rootView, id);
      if (chartDescription == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      // This id comes from com.drake.brv.R, not the app's R, so the title view in the layout must
      // carry that id.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title_section;
      RelativeLayout titleSection = ViewBindings.findChildViewById(rootView, id);
      if (titleSection == null) {
        break missingId;
      }

      id = R.id.upload;
      TextView upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      // The root is cast only after every child has been found, so a root that is not a
      // LinearLayout throws ClassCastException here instead of the missing-view error.
      return new FlowChartBinding((LinearLayout) rootView, chart, chartDescription, download, title,
          title1, titleSection, upload);
    }
    // This code runs only after a break. It turns the numeric id into a readable name such as
    // com.zentelor.chancellor:id/chart for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
