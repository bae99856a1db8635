/*
 * Binds the view_hp_internet_quality layout: an NPFeatureEmptyHolder, a line container, a
 * RecyclerView, a ButtonItemView named testQuality and a ClickableRowItemView title. Callers
 * inflate through either overload, which routes the root into bind. bind resolves all five
 * children in declaration order and only then builds the binding, so a returned instance never
 * carries a null field.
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
import com.zentelor.chancellor.dialogs.features.networkperformance.views.NPFeatureEmptyHolder;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ViewHpInternetQualityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NPFeatureEmptyHolder emptySection;

  @NonNull
  public final LinearLayout line;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final ButtonItemView testQuality;

  @NonNull
  public final ClickableRowItemView viewTitle;

  /**
   * Stores the references as given; bind has already made sure none is null.
   */
  private ViewHpInternetQualityBinding(@NonNull LinearLayout rootView,
      @NonNull NPFeatureEmptyHolder emptySection, @NonNull LinearLayout line,
      @NonNull RecyclerView rv, @NonNull ButtonItemView testQuality,
      @NonNull ClickableRowItemView viewTitle) {
    this.rootView = rootView;
    this.emptySection = emptySection;
    this.line = line;
    this.rv = rv;
    this.testQuality = testQuality;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, so placing this binding in a view
    // hierarchy means adding this root.
    return rootView;
  }

  @NonNull
  public static ViewHpInternetQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHpInternetQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout params to the root, but with attach false the inflater leaves
    // adding the root to the step below.
    View root = inflater.inflate(R.layout.view_hp_internet_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHpInternetQualityBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below with its id.
    int id;
    // The order is empty_section, line, rv, test_quality, view_title. A layout missing only rv
    // makes the error name rv, while one missing both line and view_title names line, because the
    // first break leaves the block.
    missingId: {
      id = R.id.empty_section;
      NPFeatureEmptyHolder emptySection = ViewBindings.findChildViewById(rootView, id);
      if (emptySection == null) {
        break missingId;
      }

      id = R.id.line;
      LinearLayout line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.test_quality;
      ButtonItemView testQuality = ViewBindings.findChildViewById(rootView, id);
      if (testQuality == null) {
        break missingId;
      }

      id = R.id.view_title;
      ClickableRowItemView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      return new ViewHpInternetQualityBinding((LinearLayout) rootView, emptySection, line, rv,
          testQuality, viewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
