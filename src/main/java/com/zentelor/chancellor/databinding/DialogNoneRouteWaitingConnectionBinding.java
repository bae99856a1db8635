/*
 * Binds the dialog_none_route_waiting_connection layout: a LinearLayout root with a large button,
 * a head block, an image and a navigator section. The inflate overloads create the view and pass
 * it to bind. bind looks up the four children in order and wraps the navigator in a
 * NavigatorBasicBinding. It throws a NullPointerException with the resource name of the first id
 * it cannot find.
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

public final class DialogNoneRouteWaitingConnectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonLarge button;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * Found through an id constant from the com.drake.brv R class rather than the app's own R.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogNoneRouteWaitingConnectionBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonLarge button, @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull ImageView image, @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.image = image;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoneRouteWaitingConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoneRouteWaitingConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true calls addView on parent, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_none_route_waiting_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoneRouteWaitingConnectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      ButtonLarge button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root doubles as dialog; no id is set because nothing can be missing, only of the wrong
      // type, which throws ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      // The id comes from com.drake.brv.R, so the layout's image view must carry that library's id
      // for this lookup to succeed.
      id = com.drake.brv.R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Only runs once the navigator view exists; NavigatorBasicBinding.bind then resolves that
      // view's own children.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogNoneRouteWaitingConnectionBinding((LinearLayout) rootView, button, dialog,
          headBlock, image, binding_navigator);
    }
    // getResourceName also works for the library id above, so a missing image is reported by its
    // full resource name like any other view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
