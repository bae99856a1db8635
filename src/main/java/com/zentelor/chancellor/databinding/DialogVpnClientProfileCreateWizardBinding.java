/*
 * Wraps the dialog_vpn_client_profile_create_wizard layout. inflate builds the tree and calls
 * bind, which first takes the LinearLayout root as dialog. It then requires head_block, one_way,
 * third_party and two_ways, in that order. The first missing id ends the lookup with a
 * NullPointerException naming it; otherwise all fields are set through the private constructor.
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
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogVpnClientProfileCreateWizardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final LinearLayout oneWay;

  @NonNull
  public final LinearLayout thirdParty;

  @NonNull
  public final LinearLayout twoWays;

  /**
   * Only assigns; bind guarantees every argument is non-null before calling it.
   */
  private DialogVpnClientProfileCreateWizardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock, @NonNull LinearLayout oneWay,
      @NonNull LinearLayout thirdParty, @NonNull LinearLayout twoWays) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.oneWay = oneWay;
    this.thirdParty = thirdParty;
    this.twoWays = twoWays;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVpnClientProfileCreateWizardBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree detached, so attaching the returned root is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnClientProfileCreateWizardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the result is always the layout root. A true attachToParent
    // with a null parent then throws at addView.
    View root = inflater.inflate(R.layout.dialog_vpn_client_profile_create_wizard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnClientProfileCreateWizardBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with id still holding the missing view's id.
    int id;
    missingId: {
      // Here the cast comes before any lookup, so a root of another type throws ClassCastException
      // before any id is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.one_way;
      LinearLayout oneWay = ViewBindings.findChildViewById(rootView, id);
      if (oneWay == null) {
        break missingId;
      }

      id = R.id.third_party;
      LinearLayout thirdParty = ViewBindings.findChildViewById(rootView, id);
      if (thirdParty == null) {
        break missingId;
      }

      id = R.id.two_ways;
      LinearLayout twoWays = ViewBindings.findChildViewById(rootView, id);
      if (twoWays == null) {
        break missingId;
      }

      // rootView and dialog receive the same LinearLayout.
      return new DialogVpnClientProfileCreateWizardBinding((LinearLayout) rootView, dialog,
          headBlock, oneWay, thirdParty, twoWays);
    }
    // If head_block is found but one_way is not, id still holds the one_way id, and that is the
    // name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
