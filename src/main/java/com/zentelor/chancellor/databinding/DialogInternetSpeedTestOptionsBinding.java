/*
 * Binds the speed-test options dialog: a LinearLayout root that doubles as dialog, an EditNavBar,
 * a schedule row, a schedule tips text and a LinearLayout container. bind looks up navbar,
 * select_schedule, tips_schedule and wans_container in that order. It returns a binding only when
 * all four exist and otherwise throws, naming the first missing id. Unlike the detail bindings,
 * the bar at the top is a custom view found directly, not a nested binding.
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
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogInternetSpeedTestOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root by a cast.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * Bound as the EditNavBar view itself; no nested binding is made for it.
   */
  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemView selectSchedule;

  @NonNull
  public final TextView tipsSchedule;

  /**
   * Only the container is bound; views added inside it at runtime have no fields here.
   */
  @NonNull
  public final LinearLayout wansContainer;

  private DialogInternetSpeedTestOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EditNavBar navbar,
      @NonNull ClickableRowItemView selectSchedule, @NonNull TextView tipsSchedule,
      @NonNull LinearLayout wansContainer) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.selectSchedule = selectSchedule;
    this.tipsSchedule = tipsSchedule;
    this.wansContainer = wansContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInternetSpeedTestOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds the root to parent by hand when attachToParent is true, which
   * then needs a non-null parent; the result is always bound from the layout's own root.
   */
  @NonNull
  public static DialogInternetSpeedTestOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_internet_speed_test_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each failed lookup leaves its id in id and breaks out of the block, so at most one missing
   * view is ever reported.
   */
  @NonNull
  public static DialogInternetSpeedTestOptionsBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // The dialog view is the root itself, so it is cast rather than looked up and cannot be the
      // id reported missing.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.select_schedule;
      ClickableRowItemView selectSchedule = ViewBindings.findChildViewById(rootView, id);
      if (selectSchedule == null) {
        break missingId;
      }

      id = R.id.tips_schedule;
      TextView tipsSchedule = ViewBindings.findChildViewById(rootView, id);
      if (tipsSchedule == null) {
        break missingId;
      }

      id = R.id.wans_container;
      LinearLayout wansContainer = ViewBindings.findChildViewById(rootView, id);
      if (wansContainer == null) {
        break missingId;
      }

      return new DialogInternetSpeedTestOptionsBinding((LinearLayout) rootView, dialog, navbar,
          selectSchedule, tipsSchedule, wansContainer);
    }
    // If only wans_container is absent, the first three lookups pass and the message ends in
    // :id/wans_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
