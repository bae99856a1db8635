/*
 * Binds the dialog_ipv6 layout: a switch row, a head block, a navigator and a tips text, all under
 * a LinearLayout root that doubles as the dialog field. inflate creates the tree, attaches it only
 * on request, and delegates to bind. bind looks up children by ID in order and wraps the navigator
 * view in NavigatorBasicBinding. A missing child ends bind with a NullPointerException built from
 * that child's resource name.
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
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogIpv6Binding implements ViewBinding {
  /**
   * This is the same view as dialog, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemSwitchView enabler;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * This holds a nested binding, so callers reach the navigator's inner views through its fields
   * rather than the raw view.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final TextView tips;

  private DialogIpv6Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemSwitchView enabler, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull TextView tips) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.enabler = enabler;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIpv6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIpv6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the inflater only borrows parent's layout parameters. The explicit
    // addView then attaches, and it requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_ipv6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIpv6Binding bind(@NonNull View rootView) {
    // This holds the ID of the most recent lookup so the exception can name the failed one.
    int id;
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.enabler;
      ClickableRowItemSwitchView enabler = ViewBindings.findChildViewById(rootView, id);
      if (enabler == null) {
        break missingId;
      }

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      // The navigator is looked up as a plain View because NavigatorBasicBinding.bind takes a View
      // and does the inner lookups itself.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new DialogIpv6Binding((LinearLayout) rootView, dialog, enabler, headBlock,
          binding_navigator, tips);
    }
    // For example, if tips is absent, the break leaves id at R.id.tips, and getResourceName
    // produces the package:id/tips form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
