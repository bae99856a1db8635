/*
 * Binds the dialog_license_qrcode layout, an ImageView, a TextView and a navigator area under a
 * LinearLayout root, to typed fields. bind checks config_qrcode, then navigator, which it wraps in
 * a NavigatorBasicBinding, then qrcode. It throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogLicenseQrcodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView configQrcode;

  @NonNull
  public final LinearLayout dialog;

  /**
   * A nested binding built from the navigator view, so its inner views are reached through this
   * object.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final TextView qrcode;

  private DialogLicenseQrcodeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView configQrcode, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull TextView qrcode) {
    this.rootView = rootView;
    this.configQrcode = configQrcode;
    this.dialog = dialog;
    this.navigator = navigator;
    this.qrcode = qrcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLicenseQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLicenseQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // parent supplies layout params only. An attachToRoot of true needs a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.dialog_license_qrcode, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLicenseQrcodeBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.config_qrcode;
      ImageView configQrcode = ViewBindings.findChildViewById(rootView, id);
      if (configQrcode == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The nested binding is built before qrcode is checked, so a tree missing qrcode still runs
      // NavigatorBasicBinding.bind on the navigator before the method throws.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.qrcode;
      TextView qrcode = ViewBindings.findChildViewById(rootView, id);
      if (qrcode == null) {
        break missingId;
      }

      // Reached only when config_qrcode, navigator and qrcode were all found.
      return new DialogLicenseQrcodeBinding((LinearLayout) rootView, configQrcode, dialog,
          binding_navigator, qrcode);
    }
    // For example, a missing qrcode gives "Missing required view with ID:
    // com.zentelor.chancellor:id/qrcode".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
