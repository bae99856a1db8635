/*
 * Binds the views of the dialog_data_plan_volume layout: a LinearLayout root containing a
 * container layout, an EditTextWithUnitsView and an EditNavBar. inflate creates the tree and hands
 * its root to bind. bind finds each child by id and constructs the binding only when all three
 * children are present. Otherwise it throws a NullPointerException that names the first id it
 * could not find.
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
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.EditTextWithUnitsView;

public final class DialogDataPlanVolumeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditTextWithUnitsView dataUsagePlan;

  /**
   * The same LinearLayout as rootView, taken from the cast in bind.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  private DialogDataPlanVolumeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull EditTextWithUnitsView dataUsagePlan,
      @NonNull LinearLayout dialog, @NonNull EditNavBar navbar) {
    this.rootView = rootView;
    this.container = container;
    this.dataUsagePlan = dataUsagePlan;
    this.dialog = dialog;
    this.navbar = navbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDataPlanVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done by hand after inflation, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static DialogDataPlanVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_data_plan_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDataPlanVolumeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id comes from the Material library's R class rather than the app's, so the layout's
      // container view must carry that id.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.data_usage_plan;
      EditTextWithUnitsView dataUsagePlan = ViewBindings.findChildViewById(rootView, id);
      if (dataUsagePlan == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout. That failure has no
      // id to report.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      return new DialogDataPlanVolumeBinding((LinearLayout) rootView, container, dataUsagePlan,
          dialog, navbar);
    }
    // Reports the id of the lookup that failed. With navbar absent, the message ends in the
    // resource name of R.id.navbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
