/*
 * Wraps the dialog_static_ip layout: five EditableValueRowItemView rows (ip_address, subnet_mask,
 * gateway, primary_dns and secondayDns), plus a HeadBlock, a button, an advanced_wan text and an
 * included navigator. bind resolves nine child ids in order, binding navigator through
 * NavigatorBasicBinding. It either returns an instance or throws, naming the first id it could not
 * find. The root is a LinearLayout kept as both rootView and dialog.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditableValueRowItemView;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogStaticIpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView advancedWan;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final EditableValueRowItemView gateway;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final EditableValueRowItemView ipAddress;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final EditableValueRowItemView primaryDns;

  /**
   * The field and its id both use the spelling secondayDns, so code referring to it must match
   * that spelling.
   */
  @NonNull
  public final EditableValueRowItemView secondayDns;

  @NonNull
  public final EditableValueRowItemView subnetMask;

  /**
   * Takes rootView first, then the views in alphabetical order of field name. Only bind calls it.
   */
  private DialogStaticIpBinding(@NonNull LinearLayout rootView, @NonNull TextView advancedWan,
      @NonNull Button button, @NonNull LinearLayout dialog,
      @NonNull EditableValueRowItemView gateway, @NonNull HeadBlock headBlock,
      @NonNull EditableValueRowItemView ipAddress, @NonNull NavigatorBasicBinding navigator,
      @NonNull EditableValueRowItemView primaryDns, @NonNull EditableValueRowItemView secondayDns,
      @NonNull EditableValueRowItemView subnetMask) {
    this.rootView = rootView;
    this.advancedWan = advancedWan;
    this.button = button;
    this.dialog = dialog;
    this.gateway = gateway;
    this.headBlock = headBlock;
    this.ipAddress = ipAddress;
    this.navigator = navigator;
    this.primaryDns = primaryDns;
    this.secondayDns = secondayDns;
    this.subnetMask = subnetMask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStaticIpBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attach, so the root gets no layout params from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStaticIpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. The manual addView below runs only when attachToParent is true,
    // and then parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_static_ip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStaticIpBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after it can still read the id of the failed
    // lookup.
    int id;
    missingId: {
      id = R.id.advanced_wan;
      TextView advancedWan = ViewBindings.findChildViewById(rootView, id);
      if (advancedWan == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.gateway;
      EditableValueRowItemView gateway = ViewBindings.findChildViewById(rootView, id);
      if (gateway == null) {
        break missingId;
      }

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.ip_address;
      EditableValueRowItemView ipAddress = ViewBindings.findChildViewById(rootView, id);
      if (ipAddress == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Looked up as a plain View because the navigator id marks an included layout, whose binding
      // is built next.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.primary_dns;
      EditableValueRowItemView primaryDns = ViewBindings.findChildViewById(rootView, id);
      if (primaryDns == null) {
        break missingId;
      }

      // Unlike the other ids, this one is camelCase, so its resource name in an error message ends
      // in id/secondayDns.
      id = R.id.secondayDns;
      EditableValueRowItemView secondayDns = ViewBindings.findChildViewById(rootView, id);
      if (secondayDns == null) {
        break missingId;
      }

      id = R.id.subnet_mask;
      EditableValueRowItemView subnetMask = ViewBindings.findChildViewById(rootView, id);
      if (subnetMask == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded, so every field of the new instance is
      // non-null.
      return new DialogStaticIpBinding((LinearLayout) rootView, advancedWan, button, dialog,
          gateway, headBlock, ipAddress, binding_navigator, primaryDns, secondayDns, subnetMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
