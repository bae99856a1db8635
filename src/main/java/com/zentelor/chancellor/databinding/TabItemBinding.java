/*
 * Wraps an inflated tab_item layout so callers reach its indicator text and its
 * selected-background container through typed fields instead of repeated lookups. Both inflate
 * overloads funnel into bind, which resolves each child by ID and builds the holder. getRoot hands
 * back the top view, which bind casts to LinearLayout.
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

public final class TabItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tabIndicatorText;

  @NonNull
  public final LinearLayout tabItemBgSelected;

  private TabItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tabIndicatorText,
      @NonNull LinearLayout tabItemBgSelected) {
    this.rootView = rootView;
    this.tabIndicatorText = tabIndicatorText;
    this.tabItemBgSelected = tabItemBgSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params. Attaching
    // happens separately below, so bind always receives the inflated layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id before searching. A break out of this labeled block
    // therefore leaves id naming the first child not found; a missing tab_item_bg_selected, for
    // example, puts its resource name in the exception.
    missingId: {
      id = R.id.tab_indicator_text;
      TextView tabIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicatorText == null) {
        break missingId;
      }

      id = R.id.tab_item_bg_selected;
      LinearLayout tabItemBgSelected = ViewBindings.findChildViewById(rootView, id);
      if (tabItemBgSelected == null) {
        break missingId;
      }

      return new TabItemBinding((LinearLayout) rootView, tabIndicatorText, tabItemBgSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
