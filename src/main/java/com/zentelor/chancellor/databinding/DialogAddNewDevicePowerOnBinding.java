package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.HeadBlock;

/**
 * View binding for the `dialog_add_new_device_power_on.xml` layout. It contains references to
 * the views within the layout file, and provides methods for inflating the layout and binding
 * its views.
 */
public final class DialogAddNewDevicePowerOnBinding implements ViewBinding {
  /**
   * The root view of the "dialog_add_new_device_power_on" layout. This is the top-level view
   * that contains all other views in the layout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The button of the dialog.
   */
  @NonNull
  public final Button button;

  /**
   * The root view of the dialog_add_new_device_power_on layout, a LinearLayout that
   * contains all other views in the layout.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * The {@link HeadBlock} view of the layout.
   */
  @NonNull
  public final HeadBlock headBlock;

  /**
   * The image of the dialog.
   */
  @NonNull
  public final ImageView image;

  /**
   * The binding of the included navigator view, an instance of `NavigatorBasicBinding`.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * Private, so every instance comes from bind, where each view has been checked for null.
   */
  private DialogAddNewDevicePowerOnBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock, @NonNull ImageView image,
      @NonNull NavigatorBasicBinding navigator) {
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

  /**
   * Inflate returns a new instance of the view binding class for the layout file
   * {@code dialog_add_new_device_power_on.xml}, inflated without a parent.
   *
   * @param inflater The LayoutInflater object used to inflate the view binding class instance.
   * @return The inflated view binding class instance for the layout file
   *     {@code dialog_add_new_device_power_on.xml}.
   */
  @NonNull
  public static DialogAddNewDevicePowerOnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate returns an instance of DialogAddNewDevicePowerOnBinding that is created by
   * inflating the layout file R.layout.dialog_add_new_device_power_on. If the attachToParent
   * parameter is true, the inflated view is added to the parent view.
   *
   * @param inflater The LayoutInflater used to inflate the layout file.
   * @param parent The parent ViewGroup to which the inflated view should be added.
   *        If attachToParent is true, this parameter is required.
   * @param attachToParent Whether or not the inflated view should be added to the parent view.
   * @return An instance of DialogAddNewDevicePowerOnBinding that is inflated from the layout
   *        file R.layout.dialog_add_new_device_power_on.
   */
  @NonNull
  public static DialogAddNewDevicePowerOnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used to build layout params. The inflater does not attach, because that is
    // done below only when asked.
    View root = inflater.inflate(R.layout.dialog_add_new_device_power_on, parent, false);
    if (attachToParent) {
      // NullPointerException here if attachToParent is true and no parent was given.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given View to a new instance of DialogAddNewDevicePowerOnBinding.
   *
   * @param rootView The root view of the layout.
   * @return The newly bound instance of DialogAddNewDevicePowerOnBinding.
   */
  @NonNull
  public static DialogAddNewDevicePowerOnBinding bind(@NonNull View rootView) {
    // After a break, this holds the ID whose lookup returned null.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The dialog is the root view itself. A non-LinearLayout root throws ClassCastException
      // here.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      // The ID is taken from the com.drake.brv library's R class. The layout's image must use that
      // same ID.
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
      // Binding the included navigator may throw for a view missing inside it.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogAddNewDevicePowerOnBinding((LinearLayout) rootView, button, dialog,
          headBlock, image, binding_navigator);
    }
    // Resolves the failed ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
