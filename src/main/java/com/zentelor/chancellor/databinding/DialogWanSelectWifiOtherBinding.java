/*
 * Binds the dialog_wan_select_wifi_other layout, which needs only a navbar and a Wi-Fi form under
 * its LinearLayout root. inflate creates the view tree and passes it to bind; bind checks both
 * children by id and either builds the instance or throws naming the first absent one, so the
 * public fields are always populated.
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
import com.zentelor.chancellor.view.EditNavBar;

public final class DialogWanSelectWifiOtherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Points at the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final WANWifiOtherForm wifiForm;

  private DialogWanSelectWifiOtherBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull EditNavBar navbar,
      @NonNull WANWifiOtherForm wifiForm) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navbar = navbar;
    this.wifiForm = wifiForm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWanSelectWifiOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWanSelectWifiOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_wan_select_wifi_other, parent, false);
    // Attaching after inflation keeps the parent's layout params on the root; calling addView
    // requires parent to be non-null here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWanSelectWifiOtherBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing; its id names the error.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // instead of a missing-view message.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      // If navbar and wifi_form are both absent, only navbar is reported, since it is checked
      // first.
      id = R.id.wifi_form;
      WANWifiOtherForm wifiForm = ViewBindings.findChildViewById(rootView, id);
      if (wifiForm == null) {
        break missingId;
      }

      return new DialogWanSelectWifiOtherBinding((LinearLayout) rootView, dialog, navbar, wifiForm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
