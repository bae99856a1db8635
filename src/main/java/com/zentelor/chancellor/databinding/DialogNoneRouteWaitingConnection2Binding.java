/*
 * Binds the dialog_none_route_waiting_connection2 layout: a LinearLayout root with a large button,
 * a head block and a nested navigator section. inflate builds the view and delegates to bind. bind
 * finds each child by id, builds a child NavigatorBasicBinding for the navigator, and throws a
 * NullPointerException naming the first id that no view carries.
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
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogNoneRouteWaitingConnection2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonLarge buttonNext;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * Holds the nested binding, not the navigator view; bind creates it from the view found under
   * R.id.navigator.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogNoneRouteWaitingConnection2Binding(@NonNull LinearLayout rootView,
      @NonNull ButtonLarge buttonNext, @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoneRouteWaitingConnection2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoneRouteWaitingConnection2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the explicit addView below makes attachToParent true depend
    // on a non-null parent.
    View root = inflater.inflate(R.layout.dialog_none_route_waiting_connection2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoneRouteWaitingConnection2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The button is checked first, so when several children are missing, the error names this
      // one.
      id = R.id.button_next;
      ButtonLarge buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      // No lookup for the root: dialog and rootView end up the same LinearLayout, and a different
      // root type fails with ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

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
      // Reached only after the navigator lookup succeeded; any exception from
      // NavigatorBasicBinding.bind is not caught here.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogNoneRouteWaitingConnection2Binding((LinearLayout) rootView, buttonNext,
          dialog, headBlock, binding_navigator);
    }
    // For example, if the head block is absent, id still equals R.id.head_block, and the message
    // carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
