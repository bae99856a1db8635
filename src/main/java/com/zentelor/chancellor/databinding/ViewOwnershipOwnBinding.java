/*
 * Inflates or binds the view_ownership_own layout and exposes its root LinearLayout with four
 * child views: two ClickableRowItemView rows, a LinearLayout section and a TextView. Both inflate
 * overloads end in bind, which finds each child by ID and returns a binding only when none is
 * missing. Otherwise bind throws with the resource name of the first absent ID.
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

public final class ViewOwnershipOwnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView ownedBy;

  @NonNull
  public final ClickableRowItemView transfer;

  @NonNull
  public final LinearLayout transferSection;

  @NonNull
  public final TextView transferTips;

  /**
   * Private, so every instance comes from bind with all four references already checked as
   * non-null.
   */
  private ViewOwnershipOwnBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView ownedBy, @NonNull ClickableRowItemView transfer,
      @NonNull LinearLayout transferSection, @NonNull TextView transferTips) {
    this.rootView = rootView;
    this.ownedBy = ownedBy;
    this.transfer = transfer;
    this.transferSection = transferSection;
    this.transferTips = transferTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOwnershipOwnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOwnershipOwnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. A non-null parent only supplies layout params,
    // and the view is added afterwards with addView, which needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_ownership_own, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOwnershipOwnBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Checks run owned_by, transfer, transfer_section, then transfer_tips; the first null skips
    // the remaining lookups.
    missingId: {
      id = R.id.owned_by;
      ClickableRowItemView ownedBy = ViewBindings.findChildViewById(rootView, id);
      if (ownedBy == null) {
        break missingId;
      }

      id = R.id.transfer;
      ClickableRowItemView transfer = ViewBindings.findChildViewById(rootView, id);
      if (transfer == null) {
        break missingId;
      }

      id = R.id.transfer_section;
      LinearLayout transferSection = ViewBindings.findChildViewById(rootView, id);
      if (transferSection == null) {
        break missingId;
      }

      id = R.id.transfer_tips;
      TextView transferTips = ViewBindings.findChildViewById(rootView, id);
      if (transferTips == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout must use one as its top element.
      return new ViewOwnershipOwnBinding((LinearLayout) rootView, ownedBy, transfer,
          transferSection, transferTips);
    }
    // For example, "com.zentelor.chancellor:id/transfer_section" when that section is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
