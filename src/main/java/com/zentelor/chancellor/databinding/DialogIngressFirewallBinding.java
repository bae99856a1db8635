/*
 * Binds the dialog_ingress_firewall layout: a switch row, a header block, a rule-stats view and a
 * navigator include, all inside a LinearLayout root. inflate creates the views and calls bind.
 * bind resolves the four children in a fixed order and either builds the holder or throws an
 * exception naming the first missing id. The holder adds no behaviour of its own; callers act on
 * the returned views directly.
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
import com.zentelor.chancellor.dialogs.rules.views.RuleStatsView;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogIngressFirewallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root view stored a second time under its own id; it is identical to what getRoot returns.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemSwitchView enabler;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * The stats view's type comes from the rules dialogs package, so a view under this id must be
   * that class or the lookup's implicit cast throws.
   */
  @NonNull
  public final RuleStatsView hitStats;

  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogIngressFirewallBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemSwitchView enabler, @NonNull HeadBlock headBlock,
      @NonNull RuleStatsView hitStats, @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.enabler = enabler;
    this.headBlock = headBlock;
    this.hitStats = hitStats;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIngressFirewallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIngressFirewallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is left false so that the explicit addView below does the attaching. That call throws
    // if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_ingress_firewall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIngressFirewallBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The order is enabler, head_block, hit_stats, navigator. If both hit_stats and navigator are
    // missing, hit_stats is reported, since the first null ends the block.
    missingId: {
      // Casting the root fails with a ClassCastException when the layout's top element is not a
      // LinearLayout.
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

      id = R.id.hit_stats;
      RuleStatsView hitStats = ViewBindings.findChildViewById(rootView, id);
      if (hitStats == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator include is checked last and wrapped into its nested binding just before the
      // holder is built.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogIngressFirewallBinding((LinearLayout) rootView, dialog, enabler, headBlock,
          hitStats, binding_navigator);
    }
    // Reached only on a failed lookup. getResourceName converts the stored id, for example into a
    // name ending in id/enabler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
