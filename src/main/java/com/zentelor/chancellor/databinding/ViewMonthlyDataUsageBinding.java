/*
 * Binds the view_monthly_data_usage layout, whose LinearLayout root carries day-left and volume
 * text, a BootstrapProgressBar, a LoadingIconView and the used-data row. The inflate overloads
 * build the tree and pass the root to bind. bind looks up seven children by id in field order and
 * exposes the root a second time as viewMonthlyDataUsage. It throws naming the first id it cannot
 * find.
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
import com.zentelor.chancellor.view.LoadingIconView;
import com.zentelor.chancellor.view.progressbar.BootstrapProgressBar;

public final class ViewMonthlyDataUsageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dataPlanDayLeft;

  /**
   * Typed as the app's BootstrapProgressBar, so the view under data_plan_usage_percentage must be
   * that class or a subclass for the assignment in bind to hold.
   */
  @NonNull
  public final BootstrapProgressBar dataPlanUsagePercentage;

  @NonNull
  public final TextView dataPlanUsageVolume;

  /**
   * LoadingIconView found under data_usage_section_loading. Like every field here, it is non-null
   * once bind returns.
   */
  @NonNull
  public final LoadingIconView dataUsageSectionLoading;

  @NonNull
  public final LinearLayout dataUsed;

  @NonNull
  public final TextView dataUsedValue;

  @NonNull
  public final RelativeLayout usedContainer;

  /**
   * Refers to the same object as rootView; it is never searched for by id.
   */
  @NonNull
  public final LinearLayout viewMonthlyDataUsage;

  private ViewMonthlyDataUsageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dataPlanDayLeft,
      @NonNull BootstrapProgressBar dataPlanUsagePercentage,
      @NonNull TextView dataPlanUsageVolume, @NonNull LoadingIconView dataUsageSectionLoading,
      @NonNull LinearLayout dataUsed, @NonNull TextView dataUsedValue,
      @NonNull RelativeLayout usedContainer, @NonNull LinearLayout viewMonthlyDataUsage) {
    this.rootView = rootView;
    this.dataPlanDayLeft = dataPlanDayLeft;
    this.dataPlanUsagePercentage = dataPlanUsagePercentage;
    this.dataPlanUsageVolume = dataPlanUsageVolume;
    this.dataUsageSectionLoading = dataUsageSectionLoading;
    this.dataUsed = dataUsed;
    this.dataUsedValue = dataUsedValue;
    this.usedContainer = usedContainer;
    this.viewMonthlyDataUsage = viewMonthlyDataUsage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMonthlyDataUsageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMonthlyDataUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes the layout params. When attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.view_monthly_data_usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMonthlyDataUsageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives seven checks one shared failure exit. A lookup that returns null
    // breaks out with id still set to the id just tried.
    missingId: {
      id = R.id.data_plan_day_left;
      TextView dataPlanDayLeft = ViewBindings.findChildViewById(rootView, id);
      if (dataPlanDayLeft == null) {
        break missingId;
      }

      id = R.id.data_plan_usage_percentage;
      // A child found with this id but of another class fails here with ClassCastException, not
      // with the missing-view message.
      BootstrapProgressBar dataPlanUsagePercentage = ViewBindings.findChildViewById(rootView, id);
      if (dataPlanUsagePercentage == null) {
        break missingId;
      }

      id = R.id.data_plan_usage_volume;
      TextView dataPlanUsageVolume = ViewBindings.findChildViewById(rootView, id);
      if (dataPlanUsageVolume == null) {
        break missingId;
      }

      id = R.id.data_usage_section_loading;
      LoadingIconView dataUsageSectionLoading = ViewBindings.findChildViewById(rootView, id);
      if (dataUsageSectionLoading == null) {
        break missingId;
      }

      id = R.id.data_used;
      LinearLayout dataUsed = ViewBindings.findChildViewById(rootView, id);
      if (dataUsed == null) {
        break missingId;
      }

      id = R.id.data_used_value;
      TextView dataUsedValue = ViewBindings.findChildViewById(rootView, id);
      if (dataUsedValue == null) {
        break missingId;
      }

      id = R.id.used_container;
      RelativeLayout usedContainer = ViewBindings.findChildViewById(rootView, id);
      if (usedContainer == null) {
        break missingId;
      }

      // Cast, not looked up: the root itself is this view, so this step never reaches the
      // missing-id exit and leaves id unchanged.
      LinearLayout viewMonthlyDataUsage = (LinearLayout) rootView;

      return new ViewMonthlyDataUsageBinding((LinearLayout) rootView, dataPlanDayLeft,
          dataPlanUsagePercentage, dataPlanUsageVolume, dataUsageSectionLoading, dataUsed,
          dataUsedValue, usedContainer, viewMonthlyDataUsage);
    }
    // For example, if used_container is absent after the other six were found, id equals
    // R.id.used_container and that resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
