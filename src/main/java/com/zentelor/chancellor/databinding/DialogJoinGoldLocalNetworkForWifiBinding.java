/*
 * Inflates one layout and gathers references to its button, head block, image, root container and
 * an included close-navigation section into one holder whose fields are final. Both inflate
 * overloads end in bind, and bind can also wrap a root that was inflated elsewhere. bind looks up
 * each required child by id in a fixed order and throws at the first one that is absent, so a
 * binding it returns has no null field. The dialog field and getRoot return the same LinearLayout.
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

public final class DialogJoinGoldLocalNetworkForWifiBinding implements ViewBinding {
  /**
   * Same object as dialog; bind passes the cast root to both.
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
   * Holds the included layout's own binding rather than a raw View, so callers reach its children
   * through nav's fields.
   */
  @NonNull
  public final NavCloseBinding nav;

  private DialogJoinGoldLocalNetworkForWifiBinding(@NonNull LinearLayout rootView,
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
  public static DialogJoinGoldLocalNetworkForWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogJoinGoldLocalNetworkForWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here and attaches by hand below, so bind always receives the layout's own root
    // rather than the parent; a given parent still supplies the layout params.
    View root = inflater.inflate(R.layout.dialog_join_gold_local_network_for_wifi, parent, false);
    // Passing true needs a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogJoinGoldLocalNetworkForWifiBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.button;
      ButtonLarge button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The layout root is the dialog container itself; the cast throws ClassCastException if the
      // root is not a LinearLayout.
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
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      // The included section is found as a plain View and handed to NavCloseBinding.bind, which
      // binds that section's own children.
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      return new DialogJoinGoldLocalNetworkForWifiBinding((LinearLayout) rootView, button, dialog,
          headBlock, imageView, binding_nav);
    }
    // Reports the full resource name, e.g. "com.zentelor.chancellor:id/head_block".
    String missingId = rootView.getResources().getResourceName(id);
    // If both head_block and nav are absent, id still holds head_block's id because the checks
    // stop at the first miss, so only that one is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
