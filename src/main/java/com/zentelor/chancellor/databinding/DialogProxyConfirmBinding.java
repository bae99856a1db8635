/*
 * Binds the dialog_proxy_confirm layout, which shows a device's type label and icon, name and IP
 * rows, a bottom line holding a large button, and a close-style navigation header. The inflate
 * methods create the view tree and pass it to bind. bind looks up each required child, builds the
 * nav child as a nested NavCloseBinding, and treats the root as the dialog. A missing child stops
 * the whole bind with an exception naming that child.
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
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogProxyConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final ButtonLarge button;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavCloseBinding nav;

  @NonNull
  public final ClickableRowItemView viewDeviceIp;

  @NonNull
  public final ClickableRowItemView viewDeviceName;

  @NonNull
  public final TextView viewDeviceType;

  @NonNull
  public final ImageView viewIconDeviceType;

  private DialogProxyConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ButtonLarge button, @NonNull LinearLayout dialog,
      @NonNull NavCloseBinding nav, @NonNull ClickableRowItemView viewDeviceIp,
      @NonNull ClickableRowItemView viewDeviceName, @NonNull TextView viewDeviceType,
      @NonNull ImageView viewIconDeviceType) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.button = button;
    this.dialog = dialog;
    this.nav = nav;
    this.viewDeviceIp = viewDeviceIp;
    this.viewDeviceName = viewDeviceName;
    this.viewDeviceType = viewDeviceType;
    this.viewIconDeviceType = viewIconDeviceType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProxyConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProxyConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root and attachment is
    // handled separately.
    View root = inflater.inflate(R.layout.dialog_proxy_confirm, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws at this call; callers that attach must supply a
      // container.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProxyConfirmBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so when a break exits the block, id identifies the
    // absent view for the message below. For example, if bottom_line and button are found but nav
    // is not, the error names nav and the later rows are never searched.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.button;
      ButtonLarge button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Cast after the bottom_line and button checks, so missing views in those two slots are
      // reported ahead of a wrong root type.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.nav;
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      // Only the located nav view is passed on; building the nested binding happens inside
      // NavCloseBinding.bind.
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      id = R.id.view_device_ip;
      ClickableRowItemView viewDeviceIp = ViewBindings.findChildViewById(rootView, id);
      if (viewDeviceIp == null) {
        break missingId;
      }

      id = R.id.view_device_name;
      ClickableRowItemView viewDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (viewDeviceName == null) {
        break missingId;
      }

      id = R.id.view_device_type;
      // Also typed as TextView; the paired ImageView below holds the icon for the same device
      // type.
      TextView viewDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (viewDeviceType == null) {
        break missingId;
      }

      id = R.id.view_icon_device_type;
      ImageView viewIconDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (viewIconDeviceType == null) {
        break missingId;
      }

      return new DialogProxyConfirmBinding((LinearLayout) rootView, bottomLine, button, dialog,
          binding_nav, viewDeviceIp, viewDeviceName, viewDeviceType, viewIconDeviceType);
    }
    // getResourceName converts the numeric ID into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
