/*
 * Binds the view_hp_internet_speed layout, giving typed fields for an NPFeatureEmptyHolder, a
 * RecyclerView, a ButtonItemView named testSpeed and a ClickableRowItemView title. Inflation and
 * binding run in sequence: inflate produces the root, bind finds the four children below it, and
 * the private constructor stores them.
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

public final class ViewHpInternetSpeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NPFeatureEmptyHolder emptySection;

  /**
   * The RecyclerView is handed over as found; this binding sets no adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final ButtonItemView testSpeed;

  @NonNull
  public final ClickableRowItemView viewTitle;

  private ViewHpInternetSpeedBinding(@NonNull LinearLayout rootView,
      @NonNull NPFeatureEmptyHolder emptySection, @NonNull RecyclerView rv,
      @NonNull ButtonItemView testSpeed, @NonNull ClickableRowItemView viewTitle) {
    this.rootView = rootView;
    this.emptySection = emptySection;
    this.rv = rv;
    this.testSpeed = testSpeed;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHpInternetSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller is responsible for placing getRoot() into a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHpInternetSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_hp_internet_speed, parent, false);
    // addView is called directly, so passing attachToParent as true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHpInternetSpeedBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below with its id.
    int id;
    // Lookups run in the order empty_section, rv, test_speed, view_title. If only view_title is
    // missing, three lookups succeed and the fourth breaks out with id set to R.id.view_title.
    missingId: {
      id = R.id.empty_section;
      NPFeatureEmptyHolder emptySection = ViewBindings.findChildViewById(rootView, id);
      if (emptySection == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.test_speed;
      ButtonItemView testSpeed = ViewBindings.findChildViewById(rootView, id);
      if (testSpeed == null) {
        break missingId;
      }

      id = R.id.view_title;
      ClickableRowItemView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      // The root cast is reached only when all four lookups succeed.
      return new ViewHpInternetSpeedBinding((LinearLayout) rootView, emptySection, rv, testSpeed,
          viewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
