/*
 * Binds the views of the dialog_web_login_single layout to typed final fields. The inflate methods
 * create the layout and pass its root to bind. bind looks up each required child in a fixed order
 * and either returns a filled binding or throws a NullPointerException naming the first absent id.
 * The root also serves as the dialog field, and the nav child is wrapped in a NavCloseBinding.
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

public final class DialogWebLoginSingleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonLarge button;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavCloseBinding nav;

  private DialogWebLoginSingleBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonLarge button, @NonNull LinearLayout container, @NonNull LinearLayout dialog,
      @NonNull HeadBlock headBlock, @NonNull NavCloseBinding nav) {
    this.rootView = rootView;
    this.button = button;
    this.container = container;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.nav = nav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebLoginSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebLoginSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false uses parent for layout parameters only, and the explicit
    // addView then attaches when asked. A null parent is therefore allowed only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_web_login_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebLoginSingleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button;
      ButtonLarge button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // This id comes from the Material library's R class, not the app's. The layout's container
      // view must carry that same id value for the lookup to succeed.
      id = com.google.android.material.R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root is cast, not searched. Because this runs after the button and container checks, a
      // missing view among those is reported before a wrong root type raises ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.nav;
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      return new DialogWebLoginSingleBinding((LinearLayout) rootView, button, container, dialog,
          headBlock, binding_nav);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
