/*
 * Binds the dialog_gold_mode_options layout: a header block, two clickable rows, a close-button
 * include and a navigator include under a LinearLayout root. Inflating goes through inflate, which
 * delegates to bind. bind resolves the five required children in order and throws on the first one
 * it cannot find. The two includes are exposed as nested bindings; the other children are exposed
 * directly as their view types.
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
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogGoldModeOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Points at the root view itself, so it is the same instance getRoot returns.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final ClickableRowItemView modeNoneRouter;

  @NonNull
  public final ClickableRowItemView modeRouter;

  /**
   * The close-button include, wrapped in its own binding rather than kept as a plain View.
   */
  @NonNull
  public final NavCloseBinding navCloseContainer;

  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogGoldModeOptionsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull HeadBlock headBlock, @NonNull ClickableRowItemView modeNoneRouter,
      @NonNull ClickableRowItemView modeRouter, @NonNull NavCloseBinding navCloseContainer,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.modeNoneRouter = modeNoneRouter;
    this.modeRouter = modeRouter;
    this.navCloseContainer = navCloseContainer;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGoldModeOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGoldModeOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but attaching is done only by the explicit addView. That
    // call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_gold_mode_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGoldModeOptionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Order here is head_block, mode_none_router, mode_router, nav_close_container, navigator, so
    // the navigator include is checked last. If mode_router and navigator are both missing, the
    // error names mode_router.
    missingId: {
      // A root that is not a LinearLayout fails this cast before any id lookup.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.mode_none_router;
      // The two clickable rows share a type, so only their distinct ids keep one from being bound
      // to the other.
      ClickableRowItemView modeNoneRouter = ViewBindings.findChildViewById(rootView, id);
      if (modeNoneRouter == null) {
        break missingId;
      }

      id = R.id.mode_router;
      ClickableRowItemView modeRouter = ViewBindings.findChildViewById(rootView, id);
      if (modeRouter == null) {
        break missingId;
      }

      id = R.id.nav_close_container;
      View navCloseContainer = ViewBindings.findChildViewById(rootView, id);
      if (navCloseContainer == null) {
        break missingId;
      }
      // The nested binding is created right after its view is found, before the navigator lookup
      // runs.
      NavCloseBinding binding_navCloseContainer = NavCloseBinding.bind(navCloseContainer);

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogGoldModeOptionsBinding((LinearLayout) rootView, dialog, headBlock,
          modeNoneRouter, modeRouter, binding_navCloseContainer, binding_navigator);
    }
    // The message uses the resource name of the failing id, for example one ending in
    // id/mode_router.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
