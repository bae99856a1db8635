/*
 * Gives typed access to the dialog_create_network layout: the root LinearLayout as dialog, two
 * LinearLayout containers for the LAN and WAN templates, and a NavigatorBasicBinding that wraps
 * the navigator sub-layout. bind builds these in field order: it casts the root first, then finds
 * lan_templates, navigator and wan_templates. It throws a NullPointerException that names the
 * first ID not found. inflate passes its freshly inflated root into bind.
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

public final class DialogCreateNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout lanTemplates;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout wanTemplates;

  private DialogCreateNetworkBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull LinearLayout lanTemplates, @NonNull NavigatorBasicBinding navigator,
      @NonNull LinearLayout wanTemplates) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.lanTemplates = lanTemplates;
    this.navigator = navigator;
    this.wanTemplates = wanTemplates;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without layout parameters until a caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's own root reaches bind; parent is only attached below
    // when asked.
    View root = inflater.inflate(R.layout.dialog_create_network, parent, false);
    // attachToParent true requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateNetworkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is still unassigned here. This is valid Java because id is read only after a break, and
      // every break comes after an assignment to id; the block never completes normally, since it
      // ends in a return.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.lan_templates;
      LinearLayout lanTemplates = ViewBindings.findChildViewById(rootView, id);
      if (lanTemplates == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Delegates the inner views to NavigatorBasicBinding.bind, which runs only after the
      // navigator root was found.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.wan_templates;
      LinearLayout wanTemplates = ViewBindings.findChildViewById(rootView, id);
      if (wanTemplates == null) {
        break missingId;
      }

      return new DialogCreateNetworkBinding((LinearLayout) rootView, dialog, lanTemplates,
          binding_navigator, wanTemplates);
    }
    // Resolves the failing ID to a name, for example one ending in id/wan_templates, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
