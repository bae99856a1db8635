/*
 * Binds the dialog_vpn_client_cs_import_file layout, whose LinearLayout root is also the dialog.
 * It holds a button, a multi-line config field, name and password fields, a password container and
 * an included navigator. Both inflate overloads inflate without attaching and finish in bind. bind
 * checks six ids in order and throws a NullPointerException naming the first missing one. On
 * success it wraps the navigator include in a NavigatorBasicBinding and passes every reference to
 * the private constructor.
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
import com.zentelor.chancellor.view.EditTextMultiView;
import com.zentelor.chancellor.view.EditTextView;

public final class DialogVpnClientCsImportFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final EditTextMultiView config;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditTextView name;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final EditTextView password;

  @NonNull
  public final LinearLayout passwordContainer;

  /**
   * Private; bind is the only path to an instance.
   */
  private DialogVpnClientCsImportFileBinding(@NonNull LinearLayout rootView,
      @NonNull Button button, @NonNull EditTextMultiView config, @NonNull LinearLayout dialog,
      @NonNull EditTextView name, @NonNull NavigatorBasicBinding navigator,
      @NonNull EditTextView password, @NonNull LinearLayout passwordContainer) {
    this.rootView = rootView;
    this.button = button;
    this.config = config;
    this.dialog = dialog;
    this.name = name;
    this.navigator = navigator;
    this.password = password;
    this.passwordContainer = passwordContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnClientCsImportFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientCsImportFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the layout root, which is the view bind expects.
    View root = inflater.inflate(R.layout.dialog_vpn_client_cs_import_file, parent, false);
    // If attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientCsImportFileBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.config;
      EditTextMultiView config = ViewBindings.findChildViewById(rootView, id);
      if (config == null) {
        break missingId;
      }

      // A cast, not a lookup: the root is the dialog, and a root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.name;
      EditTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested binding always gets a real view.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.password;
      EditTextView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      // Checked last, so it is reported only if every earlier id was found.
      id = R.id.password_container;
      LinearLayout passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      return new DialogVpnClientCsImportFileBinding((LinearLayout) rootView, button, config, dialog,
          name, binding_navigator, password, passwordContainer);
    }
    // Turns the int id left from the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
