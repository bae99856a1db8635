/*
 * Wraps the dialog_test_targets_view layout. It uses the same ids as the dialog_test_targets
 * binding, but reads the success rate, count and domain rows as ClickableRowItemView. inflate
 * builds the tree and passes the root to bind. bind searches below that root for each id in turn,
 * stops at the first one missing and throws a NullPointerException with its resource name. With
 * all six found, it fills the final fields, and dialog and getRoot then return the same view.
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

public final class DialogTestTargetsViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemView pingSuccessRate;

  @NonNull
  public final TextView pingTargetsTips;

  @NonNull
  public final ClickableRowItemView pingTestCount;

  @NonNull
  public final ClickableRowItemView pingTestDomain;

  @NonNull
  public final LinearLayout targetIpsContainer;

  private DialogTestTargetsViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EditNavBar navbar,
      @NonNull ClickableRowItemView pingSuccessRate, @NonNull TextView pingTargetsTips,
      @NonNull ClickableRowItemView pingTestCount, @NonNull ClickableRowItemView pingTestDomain,
      @NonNull LinearLayout targetIpsContainer) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.pingSuccessRate = pingSuccessRate;
    this.pingTargetsTips = pingTargetsTips;
    this.pingTestCount = pingTestCount;
    this.pingTestDomain = pingTestDomain;
    this.targetIpsContainer = targetIpsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTestTargetsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form yields a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTestTargetsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding by hand keeps attaching optional. When attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_test_targets_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTestTargetsViewBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error names the first missing one.
    int id;
    missingId: {
      // A root that is not a LinearLayout makes this cast throw before any lookup.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, R.id.navbar);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.ping_success_rate;
      // The assignment casts the found view, so a view with this id must be a ClickableRowItemView
      // or a ClassCastException is thrown instead of the missing-id error.
      ClickableRowItemView pingSuccessRate = ViewBindings.findChildViewById(rootView, R.id.ping_success_rate);
      if (pingSuccessRate == null) {
        break missingId;
      }

      id = R.id.ping_targets_tips;
      TextView pingTargetsTips = ViewBindings.findChildViewById(rootView, R.id.ping_targets_tips);
      if (pingTargetsTips == null) {
        break missingId;
      }

      id = R.id.ping_test_count;
      ClickableRowItemView pingTestCount = ViewBindings.findChildViewById(rootView, R.id.ping_test_count);
      if (pingTestCount == null) {
        break missingId;
      }

      id = R.id.ping_test_domain;
      ClickableRowItemView pingTestDomain = ViewBindings.findChildViewById(rootView, R.id.ping_test_domain);
      if (pingTestDomain == null) {
        break missingId;
      }

      // target_ips_container is searched last, so it is only reported when the five earlier views
      // are all present.
      id = R.id.target_ips_container;
      LinearLayout targetIpsContainer = ViewBindings.findChildViewById(rootView, R.id.target_ips_container);
      if (targetIpsContainer == null) {
        break missingId;
      }

      return new DialogTestTargetsViewBinding((LinearLayout) rootView, dialog, navbar,
          pingSuccessRate, pingTargetsTips, pingTestCount, pingTestDomain, targetIpsContainer);
    }
    // For example, if navbar is absent, id still holds R.id.navbar from the first lookup, and the
    // message names navbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
