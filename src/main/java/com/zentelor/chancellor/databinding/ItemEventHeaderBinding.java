/*
 * Wraps the item_event_header layout, whose LinearLayout root holds eight child views: three
 * LinearLayouts, a LoadingIconView, a LoadingDataView and three TextViews. inflate always inflates
 * detached and then adds the root to the parent itself when asked, so bind always receives the
 * layout's own root. bind looks the children up by id one after another and stops at the first one
 * that is absent, throwing with its name. Only when all eight are found does it cast the root and
 * build the binding.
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
import com.zentelor.chancellor.view.LoadingDataView;
import com.zentelor.chancellor.view.LoadingIconView;

/**
 * Each child is a public final field; the root itself stays private and is reached only through
 * getRoot.
 */
public final class ItemEventHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout historyContainer;

  @NonNull
  public final LoadingIconView historyLoading;

  @NonNull
  public final LoadingDataView noData;

  @NonNull
  public final LinearLayout summarySection;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView timeDescription;

  @NonNull
  public final TextView titleIcon;

  /**
   * Private, so instances come only from bind, after every argument has been found non-null.
   */
  private ItemEventHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull LinearLayout historyContainer, @NonNull LoadingIconView historyLoading,
      @NonNull LoadingDataView noData, @NonNull LinearLayout summarySection,
      @NonNull TextView textTitle, @NonNull TextView timeDescription,
      @NonNull TextView titleIcon) {
    this.rootView = rootView;
    this.container = container;
    this.historyContainer = historyContainer;
    this.historyLoading = historyLoading;
    this.noData = noData;
    this.summarySection = summarySection;
    this.textTitle = textTitle;
    this.timeDescription = timeDescription;
    this.titleIcon = titleIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container from which to create the root's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_event_header, parent, false);
    // parent may be null only when attachToParent is false; otherwise addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // This id constant is taken from the Material library's R class, not the app's; the lookup
      // still searches rootView's descendants for a view with that id.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.history_container;
      LinearLayout historyContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyContainer == null) {
        break missingId;
      }

      id = R.id.history_loading;
      // The generic lookup result is cast to LoadingIconView on assignment, so a view with this id
      // of another type throws ClassCastException.
      LoadingIconView historyLoading = ViewBindings.findChildViewById(rootView, id);
      if (historyLoading == null) {
        break missingId;
      }

      id = R.id.no_data;
      LoadingDataView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.summary_section;
      LinearLayout summarySection = ViewBindings.findChildViewById(rootView, id);
      if (summarySection == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.time_description;
      TextView timeDescription = ViewBindings.findChildViewById(rootView, id);
      if (timeDescription == null) {
        break missingId;
      }

      id = R.id.title_icon;
      TextView titleIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ItemEventHeaderBinding((LinearLayout) rootView, container, historyContainer,
          historyLoading, noData, summarySection, textTitle, timeDescription, titleIcon);
    }
    // id is the value set just before the failing lookup, so the message names exactly the first
    // missing view in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
