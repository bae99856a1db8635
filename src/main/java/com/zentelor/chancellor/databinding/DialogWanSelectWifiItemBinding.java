/*
 * Binds the dialog_wan_select_wifi_item layout to typed fields: it inflates the layout or takes an
 * existing root, finds the forget button, the navbar and the Wi-Fi form by id, and hands them to
 * the private constructor. Both inflate overloads end in bind, which either returns an instance
 * with every field set or throws, so callers never see a partly bound object. The root
 * LinearLayout is stored twice, as rootView for getRoot and as the public dialog field.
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
import com.zentelor.chancellor.dialogs.network.views.WANWifiOtherForm;
import com.zentelor.chancellor.view.ButtonItemView;
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogWanSelectWifiItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind casts the root itself rather than looking up a child.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ButtonItemView forget;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final WANWifiOtherForm wifiForm;

  private DialogWanSelectWifiItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull ButtonItemView forget, @NonNull EditNavBar navbar,
      @NonNull WANWifiOtherForm wifiForm) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.forget = forget;
    this.navbar = navbar;
    this.wifiForm = wifiForm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWanSelectWifiItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWanSelectWifiItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while attaching is done
    // by hand below; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_wan_select_wifi_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWanSelectWifiItemBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing; its id names the error.
    int id;
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.forget;
      ButtonItemView forget = ViewBindings.findChildViewById(rootView, id);
      if (forget == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.wifi_form;
      WANWifiOtherForm wifiForm = ViewBindings.findChildViewById(rootView, id);
      if (wifiForm == null) {
        break missingId;
      }

      return new DialogWanSelectWifiItemBinding((LinearLayout) rootView, dialog, forget, navbar,
          wifiForm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
