/*
 * Inflates item_internet_quality_test_option, which has a LinearLayout root with a settings row
 * and a switch row, and binds both children. inflate always goes through bind, which looks up
 * settings and then test_switch by id. bind builds the binding only when both are found, and
 * otherwise throws a NullPointerException naming the missing id.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchComplexView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class ItemInternetQualityTestOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView settings;

  @NonNull
  public final ClickableRowItemSwitchComplexView testSwitch;

  private ItemInternetQualityTestOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView settings, @NonNull ClickableRowItemSwitchComplexView testSwitch) {
    this.rootView = rootView;
    this.settings = settings;
    this.testSwitch = testSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInternetQualityTestOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInternetQualityTestOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached only by the explicit addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_internet_quality_test_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInternetQualityTestOptionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path, with id still set to
    // the id that was just tried.
    missingId: {
      id = R.id.settings;
      ClickableRowItemView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.test_switch;
      ClickableRowItemSwitchComplexView testSwitch = ViewBindings.findChildViewById(rootView, id);
      if (testSwitch == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a wrong root type shows up as a
      // ClassCastException only when both children are present.
      return new ItemInternetQualityTestOptionBinding((LinearLayout) rootView, settings, testSwitch);
    }
    // For example, if settings is found but test_switch is not, id is still R.id.test_switch, and
    // its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
