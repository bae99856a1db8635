/*
 * Binds the dialog_link_aggregation layout to typed fields: a ButtonItemView, an
 * EthernetPortForBondEditView, an EditNavBar and a ClickableRowItemView under a LinearLayout root
 * that also serves as dialog. Both inflate methods end in bind. bind checks delete_network,
 * ethernet_port_edit, navbar and sys_opts in that order and throws a NullPointerException naming
 * the first one missing. A returned binding therefore holds no null field.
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
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogLinkAggregationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonItemView deleteNetwork;

  /**
   * The root itself, the same object as rootView; bind fills it from a cast, not a lookup.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EthernetPortForBondEditView ethernetPortEdit;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ClickableRowItemView sysOpts;

  private DialogLinkAggregationBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonItemView deleteNetwork, @NonNull LinearLayout dialog,
      @NonNull EthernetPortForBondEditView ethernetPortEdit, @NonNull EditNavBar navbar,
      @NonNull ClickableRowItemView sysOpts) {
    this.rootView = rootView;
    this.deleteNetwork = deleteNetwork;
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
  public static DialogLinkAggregationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLinkAggregationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // parent is passed for layout params only. A true attachToRoot adds the root once through
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_link_aggregation, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLinkAggregationBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.delete_network;
      ButtonItemView deleteNetwork = ViewBindings.findChildViewById(rootView, id);
      if (deleteNetwork == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException, but only after
      // delete_network was found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.ethernet_port_edit;
      // The id ethernet_port_edit is typed here as EthernetPortForBondEditView, while the LAN
      // dialog binds the same id as EthernetPortEditView. Each lookup searches only its own tree,
      // so the two do not clash.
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

      // Reached only when all four lookups returned views.
      return new DialogLinkAggregationBinding((LinearLayout) rootView, deleteNetwork, dialog,
          ethernetPortEdit, navbar, sysOpts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing sys_opts gives "Missing required view with ID:
    // com.zentelor.chancellor:id/sys_opts".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
