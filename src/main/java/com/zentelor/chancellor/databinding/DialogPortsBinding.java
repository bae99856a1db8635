/*
 * Gives typed access to the views of the dialog_ports layout. Both inflate overloads build the
 * layout and pass its root to bind. bind finds each required child by ID, wraps the navigator
 * child in a NavigatorBasicBinding, and returns one immutable instance. If a child is absent, bind
 * throws an exception that names the missing ID, so a successfully returned binding always has
 * every field filled.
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
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.LoadingDataView;

public final class DialogPortsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LoadingDataView noData;

  @NonNull
  public final LinearLayout openPorts;

  @NonNull
  public final LinearLayout openPortsSection;

  @NonNull
  public final LinearLayout otherPorts;

  @NonNull
  public final LinearLayout otherSection;

  @NonNull
  public final ClickableRowItemView portForwardCreate;

  private DialogPortsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull LoadingDataView noData,
      @NonNull LinearLayout openPorts, @NonNull LinearLayout openPortsSection,
      @NonNull LinearLayout otherPorts, @NonNull LinearLayout otherSection,
      @NonNull ClickableRowItemView portForwardCreate) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.noData = noData;
    this.openPorts = openPorts;
    this.openPortsSection = openPortsSection;
    this.otherPorts = otherPorts;
    this.otherSection = otherSection;
    this.portForwardCreate = portForwardCreate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPortsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPortsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, even when attachToParent is true, so the returned View is the
    // layout root itself and not the parent; a non-null parent still lets the inflater create
    // matching layout params.
    View root = inflater.inflate(R.layout.dialog_ports, parent, false);
    if (attachToParent) {
      // Adds the view by hand after inflation; passing attachToParent true with a null parent
      // fails here, so that flag needs a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPortsBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so breaking out of this labeled block leaves id
    // holding the first child that was not found. For example, if navigator and no_data exist but
    // open_ports does not, id equals R.id.open_ports when control reaches the throw.
    missingId: {
      // The dialog field is the root itself and is not found by lookup; the cast fails with
      // ClassCastException, not the missing-ID error, if the root is some other view type.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The child is first located as a plain View, then passed to NavigatorBasicBinding.bind,
      // which builds the nested binding.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.no_data;
      LoadingDataView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.open_ports;
      LinearLayout openPorts = ViewBindings.findChildViewById(rootView, id);
      if (openPorts == null) {
        break missingId;
      }

      id = R.id.open_ports_section;
      LinearLayout openPortsSection = ViewBindings.findChildViewById(rootView, id);
      if (openPortsSection == null) {
        break missingId;
      }

      id = R.id.other_ports;
      LinearLayout otherPorts = ViewBindings.findChildViewById(rootView, id);
      if (otherPorts == null) {
        break missingId;
      }

      id = R.id.other_section;
      LinearLayout otherSection = ViewBindings.findChildViewById(rootView, id);
      if (otherSection == null) {
        break missingId;
      }

      id = R.id.port_forward_create;
      ClickableRowItemView portForwardCreate = ViewBindings.findChildViewById(rootView, id);
      if (portForwardCreate == null) {
        break missingId;
      }

      return new DialogPortsBinding((LinearLayout) rootView, dialog, binding_navigator, noData,
          openPorts, openPortsSection, otherPorts, otherSection, portForwardCreate);
    }
    // getResourceName turns the int ID into a package:type/entry name, so the message reads like
    // ...:id/open_ports instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
