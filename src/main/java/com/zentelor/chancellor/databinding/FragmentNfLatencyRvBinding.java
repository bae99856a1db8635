/*
 * Inflates the fragment_nf_latency_rv layout, or wraps an existing view, and exposes a
 * LatencyChartView, a line container and a RecyclerView of results beneath a LinearLayout root.
 * The inflate overloads pass the new view to bind, which resolves chart, line and results in order
 * and throws NullPointerException naming the first one missing. Filling the RecyclerView with an
 * adapter and data is left to callers.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.features.networkperformance.views.LatencyChartView;

public final class FragmentNfLatencyRvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LatencyChartView chart;

  @NonNull
  public final LinearLayout line;

  @NonNull
  public final RecyclerView results;

  private FragmentNfLatencyRvBinding(@NonNull LinearLayout rootView,
      @NonNull LatencyChartView chart, @NonNull LinearLayout line,
      @NonNull RecyclerView results) {
    this.rootView = rootView;
    this.chart = chart;
    this.line = line;
    this.results = results;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNfLatencyRvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNfLatencyRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the LinearLayout root comes back, and any parent only
    // provides layout params.
    View root = inflater.inflate(R.layout.fragment_nf_latency_rv, parent, false);
    if (attachToParent) {
      // This step requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNfLatencyRvBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every search, so a break leaves it naming the first view that was not
    // found.
    missingId: {
      id = R.id.chart;
      LatencyChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.line;
      LinearLayout line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // The results list is looked up last and only after chart and line were found.
      id = R.id.results;
      RecyclerView results = ViewBindings.findChildViewById(rootView, id);
      if (results == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only once all children are present, and any other root
      // type throws ClassCastException.
      return new FragmentNfLatencyRvBinding((LinearLayout) rootView, chart, line, results);
    }
    // This code is reached only through a break. It converts id to a name such as
    // com.zentelor.chancellor:id/results for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
