/*
 * Binds the view_vpn_client_3rd_anyconnect_form layout, a LinearLayout holding ten required
 * children, to typed public fields. Both inflate methods build the tree and hand its root to bind.
 * bind resolves the children one id at a time in a fixed order: authgroup, mfa, mfa_seed,
 * mfa_type, password, profile_name, server, servercert, tips_mfa, username. If any of them cannot
 * be found, no binding is built and a NullPointerException names the first missing id in that
 * order. Callers then read and change the views through the fields, and getRoot gives the
 * container to add to a screen.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditTextScanView;
import com.zentelor.chancellor.view.EditableValueRowItemView;

public final class ViewVpnClient3rdAnyconnectFormBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditableValueRowItemView authgroup;

  /**
   * Typed as ClickableRowItemSwitchView, unlike the EditableValueRowItemView text rows around it,
   * so callers must use that class's API for it.
   */
  @NonNull
  public final ClickableRowItemSwitchView mfa;

  /**
   * The only EditTextScanView in the form; bind checks its type only through the assignment from
   * findChildViewById.
   */
  @NonNull
  public final EditTextScanView mfaSeed;

  @NonNull
  public final ClickableRowItemView mfaType;

  @NonNull
  public final EditableValueRowItemView password;

  @NonNull
  public final EditableValueRowItemView profileName;

  @NonNull
  public final EditableValueRowItemView server;

  @NonNull
  public final EditableValueRowItemView servercert;

  @NonNull
  public final TextView tipsMfa;

  @NonNull
  public final EditableValueRowItemView username;

  /**
   * Reached only from bind, which passes ten non-null views that were looked up under their
   * matching ids.
   */
  private ViewVpnClient3rdAnyconnectFormBinding(@NonNull LinearLayout rootView,
      @NonNull EditableValueRowItemView authgroup, @NonNull ClickableRowItemSwitchView mfa,
      @NonNull EditTextScanView mfaSeed, @NonNull ClickableRowItemView mfaType,
      @NonNull EditableValueRowItemView password, @NonNull EditableValueRowItemView profileName,
      @NonNull EditableValueRowItemView server, @NonNull EditableValueRowItemView servercert,
      @NonNull TextView tipsMfa, @NonNull EditableValueRowItemView username) {
    this.rootView = rootView;
    this.authgroup = authgroup;
    this.mfa = mfa;
    this.mfaSeed = mfaSeed;
    this.mfaType = mfaType;
    this.password = password;
    this.profileName = profileName;
    this.server = server;
    this.servercert = servercert;
    this.tipsMfa = tipsMfa;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVpnClient3rdAnyconnectFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVpnClient3rdAnyconnectFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the form's root instead of the parent. addView below does the
    // attaching only on request, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_vpn_client_3rd_anyconnect_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVpnClient3rdAnyconnectFormBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, the error message reports the view that
    // was actually missing.
    int id;
    // The labeled block lets any failed lookup skip straight to the shared error path, so the
    // throw is written once.
    missingId: {
      id = R.id.authgroup;
      EditableValueRowItemView authgroup = ViewBindings.findChildViewById(rootView, id);
      if (authgroup == null) {
        break missingId;
      }

      id = R.id.mfa;
      ClickableRowItemSwitchView mfa = ViewBindings.findChildViewById(rootView, id);
      if (mfa == null) {
        break missingId;
      }

      id = R.id.mfa_seed;
      EditTextScanView mfaSeed = ViewBindings.findChildViewById(rootView, id);
      if (mfaSeed == null) {
        break missingId;
      }

      id = R.id.mfa_type;
      ClickableRowItemView mfaType = ViewBindings.findChildViewById(rootView, id);
      if (mfaType == null) {
        break missingId;
      }

      id = R.id.password;
      EditableValueRowItemView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.profile_name;
      EditableValueRowItemView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.server;
      EditableValueRowItemView server = ViewBindings.findChildViewById(rootView, id);
      if (server == null) {
        break missingId;
      }

      id = R.id.servercert;
      EditableValueRowItemView servercert = ViewBindings.findChildViewById(rootView, id);
      if (servercert == null) {
        break missingId;
      }

      id = R.id.tips_mfa;
      // A plain TextView, looked up the same way as the custom row views; a view with this id must
      // still be present.
      TextView tipsMfa = ViewBindings.findChildViewById(rootView, id);
      if (tipsMfa == null) {
        break missingId;
      }

      id = R.id.username;
      EditableValueRowItemView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so the form's top-level element must
      // stay a LinearLayout.
      return new ViewVpnClient3rdAnyconnectFormBinding((LinearLayout) rootView, authgroup, mfa,
          mfaSeed, mfaType, password, profileName, server, servercert, tipsMfa, username);
    }
    // Reached only through a break; for example, if mfa_type is absent, id holds the mfa_type id
    // and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
