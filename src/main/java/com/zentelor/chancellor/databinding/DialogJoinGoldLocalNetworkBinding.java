/*
 * Gives typed access to the views of the dialog_join_gold_local_network layout: a head block, an
 * image view and a navigator under a LinearLayout root. inflate creates the tree, optionally
 * attaches it, and then hands the root to bind. bind resolves each child by ID and wraps the
 * navigator in NavigatorBasicBinding. An absent child raises a NullPointerException that names it.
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
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogJoinGoldLocalNetworkBinding implements ViewBinding {
  /**
   * This is the same LinearLayout as dialog, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final ImageView imageView;

  /**
   * This holds a nested binding rather than a view; its fields lead to the navigator's inner
   * children.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogJoinGoldLocalNetworkBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock, @NonNull ImageView imageView,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.imageView = imageView;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogJoinGoldLocalNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogJoinGoldLocalNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false, so layout parameters come from parent while
    // addView below does the attaching. addView requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_join_gold_local_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogJoinGoldLocalNetworkBinding bind(@NonNull View rootView) {
    // This records each ID before its lookup, so a break leaves the failed ID here.
    int id;
    missingId: {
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

      id = R.id.navigator;
      // The navigator is fetched as a plain View and then passed to NavigatorBasicBinding.bind,
      // which can throw for views missing inside it.
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogJoinGoldLocalNetworkBinding((LinearLayout) rootView, dialog, headBlock,
          imageView, binding_navigator);
    }
    // For example, a missing image_view stops the block with id at R.id.image_view, and the
    // message ends with package:id/image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
