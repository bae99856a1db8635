/*
 * Binds the dialog_join_gold_local_network_for_wifi2 layout: a large button, a head block, an
 * image view and a nav section under a LinearLayout root used as the dialog field. The inflate
 * overloads build the tree and delegate to bind. bind looks up each child by ID, wraps the nav
 * view in NavCloseBinding, and throws a NullPointerException naming the first child it cannot
 * find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogJoinGoldLocalNetworkForWifi2Binding implements ViewBinding {
  /**
   * This is the same view as dialog; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonLarge button;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final ImageView imageView;

  /**
   * This holds a NavCloseBinding built from the nav child, so the views inside nav are reached
   * through its fields.
   */
  @NonNull
  public final NavCloseBinding nav;

  private DialogJoinGoldLocalNetworkForWifi2Binding(@NonNull LinearLayout rootView,
      @NonNull ButtonLarge button, @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull ImageView imageView, @NonNull NavCloseBinding nav) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.imageView = imageView;
    this.nav = nav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogJoinGoldLocalNetworkForWifi2Binding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogJoinGoldLocalNetworkForWifi2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false here, so the inflater only uses parent for layout parameters. The
    // addView below attaches and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_join_gold_local_network_for_wifi2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogJoinGoldLocalNetworkForWifi2Binding bind(@NonNull View rootView) {
    // This holds the ID of the current lookup so the error path can name the missing view.
    int id;
    missingId: {
      id = R.id.button;
      // The button lookup comes before the root cast. A root without the button therefore reports
      // the missing-view exception even if the root is also not a LinearLayout.
      ButtonLarge button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.nav;
      // The nav child is taken as a plain View and wrapped by NavCloseBinding.bind, which does its
      // own inner lookups.
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      return new DialogJoinGoldLocalNetworkForWifi2Binding((LinearLayout) rootView, button, dialog,
          headBlock, imageView, binding_nav);
    }
    // This is reached only via a break. For example, if nav is absent, id holds R.id.nav, and the
    // message ends with package:id/nav.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
