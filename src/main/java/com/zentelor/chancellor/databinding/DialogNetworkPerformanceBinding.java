/*
 * Holds typed references to the views of the network performance dialog, built either by inflating
 * its layout or by binding a root that is already inflated. Both inflate overloads end in bind.
 * bind looks up each required child by ID in a fixed order. It either returns a fully filled
 * instance or throws an exception naming the first ID it could not find. The root must be a
 * LinearLayout, and it is exposed both by getRoot and as the dialog field.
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

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.features.networkperformance.views.InternetQualityView;
import com.zentelor.chancellor.dialogs.features.networkperformance.views.InternetSpeedView;
import com.zentelor.chancellor.dialogs.features.networkperformance.views.RecentEventsView;
import com.zentelor.chancellor.dialogs.features.networkperformance.views.SummaryView;
import com.zentelor.chancellor.dialogs.features.networkperformance.views.WiFiSpeedView;
import com.zentelor.chancellor.view.FWSmartRefreshLayout;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogNetworkPerformanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind casts the root itself rather than searching for a child.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final InternetSpeedView internetSpeed;

  @NonNull
  public final InternetQualityView latency;

  /**
   * Wraps the navigator child in its own binding, so its inner views are reached through this
   * field rather than through a plain View.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecentEventsView recentEvents;

  @NonNull
  public final SummaryView summary;

  @NonNull
  public final FWSmartRefreshLayout swipeRefresh;

  @NonNull
  public final WiFiSpeedView wifiSpeed;

  private DialogNetworkPerformanceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull InternetSpeedView internetSpeed, @NonNull InternetQualityView latency,
      @NonNull NavigatorBasicBinding navigator, @NonNull RecentEventsView recentEvents,
      @NonNull SummaryView summary, @NonNull FWSmartRefreshLayout swipeRefresh,
      @NonNull WiFiSpeedView wifiSpeed) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.internetSpeed = internetSpeed;
    this.latency = latency;
    this.navigator = navigator;
    this.recentEvents = recentEvents;
    this.summary = summary;
    this.swipeRefresh = swipeRefresh;
    this.wifiSpeed = wifiSpeed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNetworkPerformanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are not resolved against any
    // container and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetworkPerformanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand afterwards. The parent is still
    // passed so the root's layout params are built for that container. A true attachToParent needs
    // a non-null parent, because parent.addView is called on it directly.
    View root = inflater.inflate(R.layout.dialog_network_performance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNetworkPerformanceBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup jump to the single error path below, while id
    // still holds the ID that failed.
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.headBlock;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.internet_speed;
      InternetSpeedView internetSpeed = ViewBindings.findChildViewById(rootView, id);
      if (internetSpeed == null) {
        break missingId;
      }

      id = R.id.latency;
      InternetQualityView latency = ViewBindings.findChildViewById(rootView, id);
      if (latency == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.recent_events;
      RecentEventsView recentEvents = ViewBindings.findChildViewById(rootView, id);
      if (recentEvents == null) {
        break missingId;
      }

      id = R.id.summary;
      SummaryView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      FWSmartRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.wifi_speed;
      WiFiSpeedView wifiSpeed = ViewBindings.findChildViewById(rootView, id);
      if (wifiSpeed == null) {
        break missingId;
      }

      // Reached only when all eight lookups have succeeded; rootView and dialog are passed as the
      // same object.
      return new DialogNetworkPerformanceBinding((LinearLayout) rootView, dialog, headBlock,
          internetSpeed, latency, binding_navigator, recentEvents, summary, swipeRefresh,
          wifiSpeed);
    }
    // Turns the failing ID into its resource name for the message. For example, if headBlock and
    // internet_speed are found but latency is not, id still equals R.id.latency and the exception
    // names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
