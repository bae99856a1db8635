/*
 * Inflates or wraps the dialog_adblock layout and exposes seven typed views, including a
 * HeadBlock, a ClickableRowItemSwitchView, two ClickableRowItemViews and a nested navigator
 * binding. Both inflate overloads delegate to bind, which checks the required ids in a fixed order
 * and throws for the first one it cannot find. A binding that is returned therefore has every
 * field set. The dialog field and rootView are the same object.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogAdblockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout advancedOptions;

  @NonNull
  public final ClickableRowItemView applyTo;

  @NonNull
  public final ClickableRowItemView blockList;

  /**
   * The root view itself; bind assigns it by casting, not by lookup.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ClickableRowItemSwitchView enabler;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogAdblockBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout advancedOptions, @NonNull ClickableRowItemView applyTo,
      @NonNull ClickableRowItemView blockList, @NonNull LinearLayout dialog,
      @NonNull ClickableRowItemSwitchView enabler, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.advancedOptions = advancedOptions;
    this.applyTo = applyTo;
    this.blockList = blockList;
    this.dialog = dialog;
    this.enabler = enabler;
    this.headBlock = headBlock;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdblockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdblockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the new root and the parent only shapes
    // its layout params; attaching happens below and needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.dialog_adblock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdblockBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the labelled block with its id set.
    int id;
    missingId: {
      // advanced_options, apply_to and block_list are searched before the root is cast, so all
      // three must be present before a wrong root type can surface.
      id = R.id.advanced_options;
      LinearLayout advancedOptions = ViewBindings.findChildViewById(rootView, id);
      if (advancedOptions == null) {
        break missingId;
      }

      id = R.id.apply_to;
      // The generic lookup takes its type from this declaration; a view of another class at this
      // id throws ClassCastException rather than reaching the null check.
      ClickableRowItemView applyTo = ViewBindings.findChildViewById(rootView, id);
      if (applyTo == null) {
        break missingId;
      }

      id = R.id.block_list;
      ClickableRowItemView blockList = ViewBindings.findChildViewById(rootView, id);
      if (blockList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root element of the layout is not a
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

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The navigator subtree is bound through its own class, which checks its own required
      // children.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      // rootView and dialog are the same instance passed twice.
      return new DialogAdblockBinding((LinearLayout) rootView, advancedOptions, applyTo, blockList,
          dialog, enabler, headBlock, binding_navigator);
    }
    // id holds the last value assigned before the break; for example, with enabler found but
    // head_block absent, the message names head_block and navigator is not searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
