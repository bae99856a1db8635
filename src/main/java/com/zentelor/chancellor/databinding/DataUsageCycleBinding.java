/*
 * Binds the data_usage_cycle layout: a LinearLayout root containing four TextViews, a
 * BootstrapProgressBar, a RelativeLayout and a nested LinearLayout, all required. inflate and bind
 * share one path that ends in bind. bind looks up the seven views in a fixed order and either
 * returns a holder with all of them or throws a NullPointerException naming the first missing id.
 * The fields are public and final, so callers read the views directly but cannot replace the
 * references.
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
import com.zentelor.chancellor.view.progressbar.BootstrapProgressBar;

@SuppressWarnings("ALL")
public final class DataUsageCycleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dataPlanDayLeft;

  @NonNull
  public final TextView dataPlanUsageDifference;

  @NonNull
  public final BootstrapProgressBar dataPlanUsagePercentage;

  @NonNull
  public final TextView dataPlanUsageUsed;

  @NonNull
  public final TextView dataPlanUsageVolume;

  /**
   * The declared type must match the view class in the layout, because bind assigns the lookup
   * result to this type.
   */
  @NonNull
  public final RelativeLayout usageStatsContainer;

  @NonNull
  public final LinearLayout usedContainer;

  private DataUsageCycleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dataPlanDayLeft, @NonNull TextView dataPlanUsageDifference,
      @NonNull BootstrapProgressBar dataPlanUsagePercentage, @NonNull TextView dataPlanUsageUsed,
      @NonNull TextView dataPlanUsageVolume, @NonNull RelativeLayout usageStatsContainer,
      @NonNull LinearLayout usedContainer) {
    this.rootView = rootView;
    this.dataPlanDayLeft = dataPlanDayLeft;
    this.dataPlanUsageDifference = dataPlanUsageDifference;
    this.dataPlanUsagePercentage = dataPlanUsagePercentage;
    this.dataPlanUsageUsed = dataPlanUsageUsed;
    this.dataPlanUsageVolume = dataPlanUsageVolume;
    this.usageStatsContainer = usageStatsContainer;
    this.usedContainer = usedContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataUsageCycleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataUsageCycleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated LinearLayout is returned instead of parent. When
    // attachToParent is true, parent must be non-null for the manual addView.
    View root = inflater.inflate(R.layout.data_usage_cycle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataUsageCycleBinding bind(@NonNull View rootView) {
    int id;
    // For example, if data_plan_usage_used is missing, the block exits after three successful
    // lookups with id set to R.id.data_plan_usage_used, and that name goes into the exception.
    // Views after it are never searched.
    missingId: {
      id = R.id.data_plan_day_left;
      TextView dataPlanDayLeft = ViewBindings.findChildViewById(rootView, id);
      if (dataPlanDayLeft == null) {
        break missingId;
      }

      id = R.id.data_plan_usage_difference;
      TextView dataPlanUsageDifference = ViewBindings.findChildViewById(rootView, id);
      if (dataPlanUsageDifference == null) {
        break missingId;
      }

      id = R.id.data_plan_usage_percentage;
      // findChildViewById is generic, so the result is cast to BootstrapProgressBar on assignment.
      // A view of another class under this id fails here with ClassCastException rather than
      // returning null.
      BootstrapProgressBar dataPlanUsagePercentage = ViewBindings.findChildViewById(rootView, id);
      if (dataPlanUsagePercentage == null) {
        break missingId;
      }

      id = R.id.data_plan_usage_used;
      TextView dataPlanUsageUsed = ViewBindings.findChildViewById(rootView, id);
      if (dataPlanUsageUsed == null) {
        break missingId;
      }

      id = R.id.data_plan_usage_volume;
      TextView dataPlanUsageVolume = ViewBindings.findChildViewById(rootView, id);
      if (dataPlanUsageVolume == null) {
        break missingId;
      }

      id = R.id.usage_stats_container;
      RelativeLayout usageStatsContainer = ViewBindings.findChildViewById(rootView, id);
      if (usageStatsContainer == null) {
        break missingId;
      }

      id = R.id.used_container;
      LinearLayout usedContainer = ViewBindings.findChildViewById(rootView, id);
      if (usedContainer == null) {
        break missingId;
      }

      // Built only after all seven views were found. The root cast to LinearLayout comes last.
      return new DataUsageCycleBinding((LinearLayout) rootView, dataPlanDayLeft,
          dataPlanUsageDifference, dataPlanUsagePercentage, dataPlanUsageUsed, dataPlanUsageVolume,
          usageStatsContainer, usedContainer);
    }
    // Runs only on the failure path, converting the failing id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
