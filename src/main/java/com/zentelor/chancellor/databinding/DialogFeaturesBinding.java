/*
 * Binds the views of the dialog_features layout: two list sections and a navigator, each an
 * included layout wrapped in its own binding, plus a WarningBars view. Both inflate overloads
 * route to bind. bind casts the root to LinearLayout, finds each child below it, binds the
 * included ones and throws, naming the first child it cannot find.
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
import com.zentelor.chancellor.view.WarningBars;

public final class DialogFeaturesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled by casting the root, so it is the same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * Both sections share the FeaturesListSectionBinding type but wrap different children, found by
   * disabled_section and enabled_section, so each holds its own set of inner views.
   */
  @NonNull
  public final FeaturesListSectionBinding disabledSection;

  @NonNull
  public final FeaturesListSectionBinding enabledSection;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final WarningBars warningBars;

  private DialogFeaturesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull FeaturesListSectionBinding disabledSection,
      @NonNull FeaturesListSectionBinding enabledSection,
      @NonNull NavigatorBasicBinding navigator, @NonNull WarningBars warningBars) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.disabledSection = disabledSection;
    this.enabledSection = enabledSection;
    this.navigator = navigator;
    this.warningBars = warningBars;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false gives the root layout parameters from parent without
   * attaching it; the addView below then needs a non-null parent.
   */
  @NonNull
  public static DialogFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_features, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFeaturesBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out here, leaving id on the missing ID so the throw below can name
    // it.
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.disabled_section;
      View disabledSection = ViewBindings.findChildViewById(rootView, id);
      if (disabledSection == null) {
        break missingId;
      }
      // The section view is bound only after the null check above, so
      // FeaturesListSectionBinding.bind never receives null here.
      FeaturesListSectionBinding binding_disabledSection = FeaturesListSectionBinding.bind(disabledSection);

      id = R.id.enabled_section;
      View enabledSection = ViewBindings.findChildViewById(rootView, id);
      if (enabledSection == null) {
        break missingId;
      }
      FeaturesListSectionBinding binding_enabledSection = FeaturesListSectionBinding.bind(enabledSection);

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.warning_bars;
      WarningBars warningBars = ViewBindings.findChildViewById(rootView, id);
      if (warningBars == null) {
        break missingId;
      }

      return new DialogFeaturesBinding((LinearLayout) rootView, dialog, binding_disabledSection,
          binding_enabledSection, binding_navigator, warningBars);
    }
    // Names the missing view by its full resource name, for example one ending in id/warning_bars.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
