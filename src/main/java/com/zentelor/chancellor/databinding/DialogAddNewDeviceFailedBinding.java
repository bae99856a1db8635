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
import com.zentelor.chancellor.view.HeadBlock;

/**
 * View binding for the {@code dialog_add_new_device_failed.xml} layout, the dialog shown when
 * adding a new device fails. It contains references to the views of the layout.
 */
public final class DialogAddNewDeviceFailedBinding implements ViewBinding {
  /**
   * The root view of the dialog_add_new_device_failed layout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The button of the dialog.
   */
  @NonNull
  public final Button button;

  /**
   * The root view of the dialog_add_new_device_failed layout, a LinearLayout that contains
   * all other views in the layout.
   */
  @NonNull
  public final LinearLayout dialog;

  /**
   * A text view in the dialog that provides guidance to the user.
   */
  @NonNull
  public final TextView guide;

  /**
   * A reference to the {@link HeadBlock} view in the "dialog_add_new_device_failed" layout file.
   */
  @NonNull
  public final HeadBlock headBlock;

  /**
   * An ImageView that displays an image on the dialog. This property corresponds to the
   * "image" element in the "dialog_add_new_device_failed" layout file.
   */
  @NonNull
  public final ImageView image;

  /**
   * The {@link NavCloseBinding} of the included view with the id "nav".
   */
  @NonNull
  public final NavCloseBinding nav;

  /**
   * Only bind calls this, after checking each view, so no field is ever null.
   */
  private DialogAddNewDeviceFailedBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull LinearLayout dialog, @NonNull TextView guide, @NonNull HeadBlock headBlock,
      @NonNull ImageView image, @NonNull NavCloseBinding nav) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.guide = guide;
    this.headBlock = headBlock;
    this.image = image;
    this.nav = nav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate returns a new instance of the view binding class for the layout file
   * {@code dialog_add_new_device_failed.xml}, without a parent.
   * 
   * @param inflater The LayoutInflater object used to inflate the root view hierarchy of the
   * layout file.
   * @return An instance of the view binding class for the layout file
   * {@code dialog_add_new_device_failed.xml}.
   */
  @NonNull
  public static DialogAddNewDeviceFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new view binding for the layout "dialog_add_new_device_failed" and returns it.
   * If attachToParent is set to true, the inflated view is added to the parent.
   * 
   * @param inflater The LayoutInflater object that will be used to inflate the layout.
   * @param parent The optional parent view that the inflated view should be attached to.
   *     Can be null.
   * @param attachToParent Whether or not to attach the inflated view to the parent view.
   * 
   * @return The inflated view binding for the layout.
   */
  @NonNull
  public static DialogAddNewDeviceFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies the layout params for the root. False stops the inflater from attaching
    // it, which is done by hand below.
    View root = inflater.inflate(R.layout.dialog_add_new_device_failed, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the views of the layout under the given root view to a new instance of this class.
   * 
   * This method throws a NullPointerException if any of the required views cannot be found.
   * 
   * @param rootView The root view of the layout file associated with this class.
   * 
   * @return A new instance of this class with all its views bound.
   */
  @NonNull
  public static DialogAddNewDeviceFailedBinding bind(@NonNull View rootView) {
    // Always set just before each lookup, so when a lookup fails it still holds the ID that the
    // error message reports.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The dialog is the root, cast without a lookup. A root of another type throws
      // ClassCastException rather than the missing-view error.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.guide;
      TextView guide = ViewBindings.findChildViewById(rootView, id);
      if (guide == null) {
        break missingId;
      }

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      // This ID comes from the com.drake.brv library's R class, not the app's. The layout's image
      // view must carry that same ID to be found.
      id = com.drake.brv.R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.nav;
      View nav = ViewBindings.findChildViewById(rootView, id);
      if (nav == null) {
        break missingId;
      }
      // Binding the included layout can throw for its own missing children.
      NavCloseBinding binding_nav = NavCloseBinding.bind(nav);

      return new DialogAddNewDeviceFailedBinding((LinearLayout) rootView, button, dialog, guide,
          headBlock, image, binding_nav);
    }
    // Turns the numeric ID into its resource name, so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
