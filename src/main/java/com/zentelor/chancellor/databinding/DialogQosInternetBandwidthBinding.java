/*
 * Wraps the views of the dialog_qos_internet_bandwidth layout in typed final fields. Both inflate
 * overloads inflate the layout and pass its root to bind. bind casts the root to LinearLayout and
 * finds each required child by id, in field order. It then either builds the binding or throws,
 * naming the first id it could not find.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogQosInternetBandwidthBinding implements ViewBinding {
  /**
   * Same object as dialog; kept private and exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout forms;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final EditNavBar navbar;

  @NonNull
  public final ScrollView scrollView;

  private DialogQosInternetBandwidthBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull LinearLayout forms, @NonNull HeadBlock headBlock,
      @NonNull EditNavBar navbar, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.forms = forms;
    this.headBlock = headBlock;
    this.navbar = navbar;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQosInternetBandwidthBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQosInternetBandwidthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout's own root, which is what
    // bind needs; parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_qos_internet_bandwidth, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQosInternetBandwidthBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      // Taken by cast, not lookup, because findChildViewById searches only below rootView; a root
      // of another type throws ClassCastException before any id is checked.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.forms;
      LinearLayout forms = ViewBindings.findChildViewById(rootView, id);
      if (forms == null) {
        break missingId;
      }

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navbar;
      EditNavBar navbar = ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new DialogQosInternetBandwidthBinding((LinearLayout) rootView, dialog, forms,
          headBlock, navbar, scrollView);
    }
    // Example: with forms found but head_block absent, id still holds R.id.head_block, so the
    // message ends in its full resource name, of the form package:id/head_block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
