/*
 * Binds the recent-events layout to typed fields: a LinearLayout root holding a LinearLayout
 * container and a TextView named viewAll. The inflate overloads create the root and delegate to
 * bind. bind checks each child in field order, then either constructs the binding or throws,
 * naming the first absent ID.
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

public final class ViewRecentEventsViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout, so its ViewGroup methods such as addView are available without a cast.
   */
  @NonNull
  public final LinearLayout eventsContainer;

  @NonNull
  public final TextView viewAll;

  private ViewRecentEventsViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout eventsContainer, @NonNull TextView viewAll) {
    this.rootView = rootView;
    this.eventsContainer = eventsContainer;
    this.viewAll = viewAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so there is no parent to resolve the root's layout attributes against,
   * and the XML layout parameters of the root are not applied.
   */
  @NonNull
  public static ViewRecentEventsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRecentEventsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_recent_events_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRecentEventsViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one's ID is reported.
    int id;
    // Because eventsContainer is checked before viewAll, a layout missing both reports
    // events_container.
    missingId: {
      LinearLayout eventsContainer = ViewBindings.findChildViewById(rootView, R.id.events_container);
      if (eventsContainer == null) {
        id = R.id.events_container;
        break missingId;
      }

      TextView viewAll = ViewBindings.findChildViewById(rootView, R.id.view_all);
      if (viewAll == null) {
        id = R.id.view_all;
        break missingId;
      }

      return new ViewRecentEventsViewBinding((LinearLayout) rootView, eventsContainer, viewAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
