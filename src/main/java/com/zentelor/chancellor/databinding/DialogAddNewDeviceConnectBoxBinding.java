/*
 * Inflates or wraps the dialog_add_new_device_connect_box layout and exposes a Button, an
 * ImageView, a TextView, the root as dialog, and a nested navigator binding. Both inflate
 * overloads end in bind, which checks button, guide_img, learn_link and navigator in that order
 * and throws at the first one missing. Every field of a returned binding is set. dialog and
 * rootView are the same object.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogAddNewDeviceConnectBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  /**
   * The root itself, assigned by cast in bind rather than found by id.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ImageView guideImg;

  @NonNull
  public final TextView learnLink;

  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogAddNewDeviceConnectBoxBinding(@NonNull LinearLayout rootView,
      @NonNull Button button, @NonNull LinearLayout dialog, @NonNull ImageView guideImg,
      @NonNull TextView learnLink, @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.guideImg = guideImg;
    this.learnLink = learnLink;
    this.navigator = navigator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddNewDeviceConnectBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddNewDeviceConnectBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the new root; attaching then happens here only
    // on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_add_new_device_connect_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddNewDeviceConnectBoxBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the labelled block with its id set.
    int id;
    missingId: {
      id = R.id.button;
      // The generic lookup infers Button from this declaration, so a view of another class at this
      // id throws ClassCastException instead of returning null.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // This cast runs after button is found, and it throws ClassCastException if the layout root
      // is not a LinearLayout.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.guide_img;
      ImageView guideImg = ViewBindings.findChildViewById(rootView, id);
      if (guideImg == null) {
        break missingId;
      }

      id = R.id.learn_link;
      // Typed only as TextView, so any TextView subclass at this id binds.
      TextView learnLink = ViewBindings.findChildViewById(rootView, id);
      if (learnLink == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // The nested binding checks the navigator subtree's own required views and may throw from
      // there.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      // rootView and dialog are passed as the same instance.
      return new DialogAddNewDeviceConnectBoxBinding((LinearLayout) rootView, button, dialog,
          guideImg, learnLink, binding_navigator);
    }
    // The message names only the first absent view; with button and guide_img found but learn_link
    // missing, it names learn_link and navigator is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
