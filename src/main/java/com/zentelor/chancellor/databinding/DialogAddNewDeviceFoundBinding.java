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
 * View binding for the {@code dialog_add_new_device_found.xml} layout. It contains references
 * to the views of the layout, including a scan button, a scan image and a close navigation
 * view.
 */
public final class DialogAddNewDeviceFoundBinding implements ViewBinding {
  /**
   * The root layout view for the "dialog_add_new_device_found.xml" file. This is the top-
   * level view of the layout and contains all other views.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The scan button, part of the dialog_add_new_device_found layout.
   */
  @NonNull
  public final Button buttonScan;

  /**
   * The root view of the "dialog_add_new_device_found.xml" layout, the parent container for
   * all the other views in the layout.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * The {@link HeadBlock} view of the layout, with the resource ID {@code R.id.head_block}.
   */
  @NonNull
  public final HeadBlock headBlock;

  /**
   * The binding of the included navigation view, bound to the resource ID {@code R.id.nav}.
   */
  @NonNull
  public final NavCloseBinding nav;

  /**
   * The scan {@link ImageView}.
   */
  @NonNull
  public final ImageView scanImage;

  /**
   * Reached only through bind once all views are found, so every field is non-null.
   */
  private DialogAddNewDeviceFoundBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonScan, @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavCloseBinding nav, @NonNull ImageView scanImage) {
    this.rootView = rootView;
    this.buttonScan = buttonScan;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.nav = nav;
    this.scanImage = scanImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate returns an instance of the view binding class associated with the layout file
   * "dialog_add_new_device_found.xml", inflated without a parent.
   * 
   * @param inflater The LayoutInflater instance to use for inflating the layout file.
   * 
   * @return An instance of the view binding class associated with the layout file.
   */
  @NonNull
  public static DialogAddNewDeviceFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate returns a new instance of {@code DialogAddNewDeviceFoundBinding} which is the
   * view binding for the layout file {@code dialog_add_new_device_found.xml}.
   * 
   * If the attachToParent parameter is set to true, the inflated view is added to the parent
   * view using the {@link ViewGroup#addView} method.
   * 
   * @param inflater The {@link LayoutInflater} instance that is used to inflate the layout
   *     file.
   * @param parent The optional {@link ViewGroup} instance that is used to attach the inflated
   *     view to the parent view.
   * @param attachToParent Whether or not the inflated view should be added to the parent view.
   * 
   * @return {@code DialogAddNewDeviceFoundBinding} instance that is used to access and
   *     manipulate the views in the inflated layout file.
   */
  @NonNull
  public static DialogAddNewDeviceFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_add_new_device_found, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@code rootView} to a new {@code DialogAddNewDeviceFoundBinding} instance.
   * If any of the required views in the layout file are missing, a
   * {@link NullPointerException} is thrown with the missing resource name.
   * 
   * @param rootView The root view of the layout file.
   * 
   * @return The {@code DialogAddNewDeviceFoundBinding} instance that is used to access the
   *     views in the layout file.
   * 
   * @throws NullPointerException If any of the required views in the layout file are missing.
   */
  @NonNull
  public static DialogAddNewDeviceFoundBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so a break leaves the missing view's ID here for the message.
    int id;
    missingId: {
      id = R.id.button_scan;
      Button buttonScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonScan == null) {
        break missingId;
      }

      // The root doubles as the dialog. A root that is not a LinearLayout throws
      // ClassCastException here.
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
      // The nav layout is bound before scan_image is looked up. A fault inside the nav layout is
      // therefore reported even when scan_image is also missing.
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      id = R.id.scan_image;
      ImageView scanImage = ViewBindings.findChildViewById(rootView, id);
      if (scanImage == null) {
        break missingId;
      }

      return new DialogAddNewDeviceFoundBinding((LinearLayout) rootView, buttonScan, dialog,
          headBlock, binding_nav, scanImage);
    }
    // The full resource name of the first missing ID goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
