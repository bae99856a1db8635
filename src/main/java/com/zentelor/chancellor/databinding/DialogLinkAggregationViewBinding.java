/*
 * Binds the views of the dialog_link_aggregation_view layout into one immutable holder. An inflate
 * call builds the view tree and hands it to bind, which finds the port editor, the nav bar and the
 * options row below the root, then passes them with the root to the private constructor. The root
 * LinearLayout is stored twice, as rootView and as dialog, so both fields name the same object. If
 * the layout lacks any of the three child IDs, bind throws rather than returning a partial
 * binding.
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
import com.zentelor.chancellor.dialogs.network.views.EthernetPortForBondEditView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogLinkAggregationViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EthernetPortForBondEditView ethernetPortEdit;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemView sysOpts;

  private DialogLinkAggregationViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EthernetPortForBondEditView ethernetPortEdit,
      @NonNull EditNavBar navbar, @NonNull ClickableRowItemView sysOpts) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.ethernetPortEdit = ethernetPortEdit;
    this.navbar = navbar;
    this.sysOpts = sysOpts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLinkAggregationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated with attachToRoot false, so the parent only supplies layout params
   * for the root. When attachToParent is true the root is added afterwards, which requires a
   * non-null parent.
   */
  @NonNull
  public static DialogLinkAggregationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_link_aggregation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLinkAggregationViewBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      // The root itself is the dialog view, so it is not looked up. A root that is not a
      // LinearLayout fails here with a ClassCastException before any child is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.ethernet_port_edit;
      EthernetPortForBondEditView ethernetPortEdit = ViewBindings.findChildViewById(rootView, id);
      if (ethernetPortEdit == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.sys_opts;
      ClickableRowItemView sysOpts = ViewBindings.findChildViewById(rootView, id);
      if (sysOpts == null) {
        break missingId;
      }

      return new DialogLinkAggregationViewBinding((LinearLayout) rootView, dialog, ethernetPortEdit,
          navbar, sysOpts);
    }
    // Only the first missing ID in lookup order is reported: if both navbar and sys_opts are
    // absent, the message names navbar alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
