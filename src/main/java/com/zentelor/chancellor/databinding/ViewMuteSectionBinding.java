/*
 * Binds the view_mute_section layout, a LinearLayout root with a ClickableRowItemView add button,
 * a container LinearLayout, and title and tips text. bind looks up four children by id, reuses the
 * root as muteSection, and throws naming the first id it cannot find. Both inflate overloads end
 * in bind.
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

public final class ViewMuteSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView addButton;

  @NonNull
  public final LinearLayout container;

  /**
   * Same object as the root view.
   */
  @NonNull
  public final LinearLayout muteSection;

  @NonNull
  public final TextView viewTips;

  @NonNull
  public final TextView viewTitle;

  private ViewMuteSectionBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView addButton, @NonNull LinearLayout container,
      @NonNull LinearLayout muteSection, @NonNull TextView viewTips, @NonNull TextView viewTitle) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.container = container;
    this.muteSection = muteSection;
    this.viewTips = viewTips;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMuteSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMuteSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root parent-based layout params. The add
    // happens only in the branch below.
    View root = inflater.inflate(R.layout.view_mute_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMuteSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_button;
      ClickableRowItemView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      // Resolved through com.google.android.material.R rather than the app's R, so the layout's
      // container must use that id for the lookup to succeed.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Taken from the root by cast between two lookups. It does not change id, so a later failure
      // still reports viewTips or viewTitle correctly.
      LinearLayout muteSection = (LinearLayout) rootView;

      id = R.id.view_tips;
      TextView viewTips = ViewBindings.findChildViewById(rootView, id);
      if (viewTips == null) {
        break missingId;
      }

      id = R.id.view_title;
      TextView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      return new ViewMuteSectionBinding((LinearLayout) rootView, addButton, container, muteSection,
          viewTips, viewTitle);
    }
    // If view_title is the only absent child, id was last set to R.id.view_title and that name
    // appears in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
