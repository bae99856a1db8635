/*
 * Binds the dialog_vpn_client layout, a LinearLayout root that is also the dialog. It holds a head
 * block, an included navigator, profile and apply-to rows, and a VPN status row with a switch.
 * Both inflate methods inflate detached and then call bind, which resolves the children in the
 * order apply_to, head_block, navigator, profile, vpn_status. The first absent id ends the lookup
 * and is reported by name in a NullPointerException. The navigator include is wrapped in its own
 * NavigatorBasicBinding.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchComplexView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogVpnClientBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ClickableRowItemView applyTo;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * Nested binding for the included navigator; its root is the view with id R.id.navigator.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ClickableRowItemView profile;

  @NonNull
  public final ClickableRowItemSwitchComplexView vpnStatus;

  /**
   * Only bind calls this, once all five children are found.
   */
  private DialogVpnClientBinding(@NonNull LinearLayout rootView,
      @NonNull ClickableRowItemView applyTo, @NonNull LinearLayout dialog,
      @NonNull HeadBlock headBlock, @NonNull NavigatorBasicBinding navigator,
      @NonNull ClickableRowItemView profile,
      @NonNull ClickableRowItemSwitchComplexView vpnStatus) {
    this.rootView = rootView;
    this.applyTo = applyTo;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.profile = profile;
    this.vpnStatus = vpnStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnClientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the call returns the layout root, which bind expects.
    View root = inflater.inflate(R.layout.dialog_vpn_client, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientBinding bind(@NonNull View rootView) {
    // Any missing required child breaks out to the error below.
    int id;
    missingId: {
      id = R.id.apply_to;
      ClickableRowItemView applyTo = ViewBindings.findChildViewById(rootView, id);
      if (applyTo == null) {
        break missingId;
      }

      // The root is the dialog, so no lookup is done; a root of another type fails this cast with
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      // Fetched as a plain View, since only NavigatorBasicBinding needs its concrete type.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.profile;
      ClickableRowItemView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.vpn_status;
      ClickableRowItemSwitchComplexView vpnStatus = ViewBindings.findChildViewById(rootView, id);
      if (vpnStatus == null) {
        break missingId;
      }

      return new DialogVpnClientBinding((LinearLayout) rootView, applyTo, dialog, headBlock,
          binding_navigator, profile, vpnStatus);
    }
    // id here names the lookup that broke out, for example R.id.profile if the profile row is
    // absent while apply_to, head_block and navigator were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
