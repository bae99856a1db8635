/*
 * Binds the dialog_select_wan_port layout: a LinearLayout root reused as dialog, a Button, an
 * EthernetPortEditView, and a navigator child wrapped in NavigatorBasicBinding. bind checks
 * button, ethernet_port_edit and navigator in that order and throws a NullPointerException naming
 * the first that is absent. Only when all are present does it build the binding through the
 * private constructor.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.dialogs.network.views.EthernetPortEditView;

public final class DialogSelectWanPortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EthernetPortEditView ethernetPortEdit;

  /**
   * A nested binding over the navigator view, not the view itself; its inner views are reached
   * through this object.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogSelectWanPortBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dialog, @NonNull EthernetPortEditView ethernetPortEdit,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.ethernetPortEdit = ethernetPortEdit;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectWanPortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectWanPortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false during inflation and done manually afterwards only if requested,
    // so a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_select_wan_port, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectWanPortBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      // button is checked before the root is cast. A layout missing button reports that id even
      // when the root is also the wrong type.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.ethernet_port_edit;
      EthernetPortEditView ethernetPortEdit = ViewBindings.findChildViewById(rootView, id);
      if (ethernetPortEdit == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The nested bind runs on the found view as its own root. The field therefore exposes the
      // navigator's typed children instead of a bare View.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      // The argument order has to match the constructor's parameter order; the root is passed
      // twice, once as rootView and once through dialog.
      return new DialogSelectWanPortBinding((LinearLayout) rootView, button, dialog,
          ethernetPortEdit, binding_navigator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
