/*
 * Gives typed access to the dialog_change_phone_network layout. That layout holds an info
 * container, a button, the head block, an image and two text views inside a root LinearLayout that
 * also serves as dialog. Callers obtain an instance only through inflate or bind, because the
 * constructor is private. bind checks each child in a fixed order: box_info_container, button,
 * head_block, image, system_settings, tips. It throws at the first one absent, so the exception
 * names only that id even if later ones are also missing.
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
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogChangePhoneNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a LinearLayout child, so callers can add or remove rows in it at run time.
   */
  @NonNull
  public final LinearLayout boxInfoContainer;

  @NonNull
  public final Button button;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final ImageView image;

  /**
   * Declared as a TextView, so any tap handling is attached by the caller through a View click
   * listener.
   */
  @NonNull
  public final TextView systemSettings;

  @NonNull
  public final TextView tips;

  private DialogChangePhoneNetworkBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout boxInfoContainer, @NonNull Button button,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock, @NonNull ImageView image,
      @NonNull TextView systemSettings, @NonNull TextView tips) {
    this.rootView = rootView;
    this.boxInfoContainer = boxInfoContainer;
    this.button = button;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.image = image;
    this.systemSettings = systemSettings;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangePhoneNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangePhoneNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, and attaching is decided below by attachToParent
    // alone.
    View root = inflater.inflate(R.layout.dialog_change_phone_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangePhoneNetworkBinding bind(@NonNull View rootView) {
    // findChildViewById searches the root's descendants. A view carrying this id elsewhere in the
    // window does not satisfy the check.
    LinearLayout boxInfoContainer = ViewBindings.findChildViewById(rootView, R.id.box_info_container);
    if (boxInfoContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.box_info_container)));
    }

    Button button = ViewBindings.findChildViewById(rootView, R.id.button);
    if (button == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.button)));
    }

    // The cast runs after two lookups. A non-LinearLayout root that still contains both children
    // fails here with a ClassCastException.
    LinearLayout dialog = (LinearLayout) rootView;


    HeadBlock headBlock = ViewBindings.findChildViewById(rootView, R.id.head_block);
    if (headBlock == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.head_block)));
    }

    ImageView image = ViewBindings.findChildViewById(rootView, R.id.image);
    if (image == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.image)));
    }

    // If the view under system_settings is not a TextView, the assignment fails with a
    // ClassCastException instead of the NullPointerException used for absent views.
    TextView systemSettings = ViewBindings.findChildViewById(rootView, R.id.system_settings);
    if (systemSettings == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.system_settings)));
    }

    TextView tips = ViewBindings.findChildViewById(rootView, R.id.tips);
    if (tips == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tips)));
    }

    // The argument order must match the constructor parameters. Swapping two TextViews such as
    // systemSettings and tips would compile but bind the wrong views.
    return new DialogChangePhoneNetworkBinding((LinearLayout) rootView, boxInfoContainer, button,
        dialog, headBlock, image, systemSettings, tips);
  }
}
