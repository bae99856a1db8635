/*
 * Binds the dialog_remote_support layout to typed fields. These are a switch row (enabler), an
 * included navigator wrapped in NavigatorBasicBinding, a support_credential row, and the
 * LinearLayout root as dialog. inflate creates the view tree and delegates to bind. bind returns a
 * binding only when every required child is found, and otherwise throws naming the first absent id
 * in field order.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogRemoteSupportBinding implements ViewBinding {
  /**
   * Shares its object with dialog.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemSwitchView enabler;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView supportCredential;

  private DialogRemoteSupportBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemSwitchView enabler, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemView supportCredential) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.enabler = enabler;
    this.navigator = navigator;
    this.supportCredential = supportCredential;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRemoteSupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRemoteSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout's own root; parent, if any,
    // still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_remote_support, parent, false);
    // Valid only with a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRemoteSupportBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // The root is cast first, so a root that is not a LinearLayout throws ClassCastException
      // before any child is checked; it is not searched for because findChildViewById looks only
      // below rootView.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.enabler;
      ClickableRowItemSwitchView enabler = ViewBindings.findChildViewById(rootView, id);
      if (enabler == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Errors raised by the nested bind are not caught here and escape without the missingId
      // message.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.support_credential;
      ClickableRowItemView supportCredential = ViewBindings.findChildViewById(rootView, id);
      if (supportCredential == null) {
        break missingId;
      }

      return new DialogRemoteSupportBinding((LinearLayout) rootView, dialog, enabler,
          binding_navigator, supportCredential);
    }
    // Example: enabler and navigator found but support_credential missing, so id is
    // R.id.support_credential when the name is resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
