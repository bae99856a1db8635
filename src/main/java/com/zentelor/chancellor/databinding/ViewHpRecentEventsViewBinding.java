/*
 * Binds the view_hp_recent_events_view layout: an events_container LinearLayout, a
 * LoadingIconView, a no_data TextView and a ClickableRowItemView title. inflate creates the tree,
 * and bind resolves those four children below the root in a fixed order. Either every field is
 * set, or construction throws naming the first absent id. Nothing here fills the container or
 * toggles visibility.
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
import com.zentelor.chancellor.view.LoadingIconView;

public final class ViewHpRecentEventsViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Exposed as a plain LinearLayout; this binding adds no children to it.
   */
  @NonNull
  public final LinearLayout eventsContainer;

  @NonNull
  public final LoadingIconView loading;

  @NonNull
  public final TextView noData;

  @NonNull
  public final ClickableRowItemView viewTitle;

  /**
   * Private, so bind is the only way to construct an instance.
   */
  private ViewHpRecentEventsViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout eventsContainer, @NonNull LoadingIconView loading,
      @NonNull TextView noData, @NonNull ClickableRowItemView viewTitle) {
    this.rootView = rootView;
    this.eventsContainer = eventsContainer;
    this.loading = loading;
    this.noData = noData;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHpRecentEventsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is detached and gets no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHpRecentEventsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_hp_recent_events_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHpRecentEventsViewBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below with its id.
    int id;
    // If events_container and loading exist but no_data does not, id holds R.id.no_data at the
    // break, and view_title is not searched.
    missingId: {
      id = R.id.events_container;
      LinearLayout eventsContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventsContainer == null) {
        break missingId;
      }

      id = R.id.loading;
      LoadingIconView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.no_data;
      TextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.view_title;
      ClickableRowItemView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      return new ViewHpRecentEventsViewBinding((LinearLayout) rootView, eventsContainer, loading,
          noData, viewTitle);
    }
    // getResourceName converts the numeric id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
