/*
 * Binds the dialog_none_route_mode_options layout, whose LinearLayout root carries a head block, a
 * button, a RelativeLayout and a navigator section. Both inflate overloads end in bind, which
 * checks the children in a fixed order. It returns a binding only when all are present, and
 * otherwise throws a NullPointerException naming the missing id. The navigator view is wrapped in
 * a NavigatorBasicBinding so its own children are reachable as fields.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogNoneRouteModeOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final Button modeAuto;

  @NonNull
  public final RelativeLayout modeManual;

  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogNoneRouteModeOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock, @NonNull Button modeAuto,
      @NonNull RelativeLayout modeManual, @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.modeAuto = modeAuto;
    this.modeManual = modeManual;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoneRouteModeOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoneRouteModeOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.dialog_none_route_mode_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoneRouteModeOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken before any id is assigned. This compiles only because every break below follows an
      // assignment to id, which keeps id definitely assigned at the error path.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.mode_auto;
      // The result type is inferred from the variable, so a view with this id that is not a Button
      // fails with ClassCastException instead of returning null.
      Button modeAuto = ViewBindings.findChildViewById(rootView, id);
      if (modeAuto == null) {
        break missingId;
      }

      id = R.id.mode_manual;
      // Same inferred cast: this id must belong to a RelativeLayout.
      RelativeLayout modeManual = ViewBindings.findChildViewById(rootView, id);
      if (modeManual == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Bound only after the null check above, so NavigatorBasicBinding.bind always receives an
      // existing view.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogNoneRouteModeOptionsBinding((LinearLayout) rootView, dialog, headBlock,
          modeAuto, modeManual, binding_navigator);
    }
    // getResourceName converts the failed id into its full resource name; the throw stops bind
    // from ever returning a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
