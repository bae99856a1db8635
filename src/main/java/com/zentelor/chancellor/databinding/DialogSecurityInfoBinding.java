/*
 * Wraps a layout whose FrameLayout root, exposed as dialogShadow, contains a RoundLinearLayout
 * dialog, a ScrollView, a LinearLayout list container, a RelativeLayout navigator, a Button, an
 * other section and an included nav_back section bound through NavBackBottomSheetBinding. Both
 * inflate overloads end in bind. bind looks up seven child ids in order and throws with the
 * resource name of the first missing one.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogSecurityInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button button;

  /**
   * A child found under R.id.dialog; the root itself is exposed as dialogShadow.
   */
  @NonNull
  public final RoundLinearLayout dialog;

  @NonNull
  public final FrameLayout dialogShadow;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final ScrollView listSection;

  /**
   * A nested binding built from the view under R.id.nav_back, rather than that view itself.
   */
  @NonNull
  public final NavBackBottomSheetBinding navBack;

  @NonNull
  public final RelativeLayout navigator;

  @NonNull
  public final LinearLayout other;

  private DialogSecurityInfoBinding(@NonNull FrameLayout rootView, @NonNull Button button,
      @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
      @NonNull LinearLayout listContainer, @NonNull ScrollView listSection,
      @NonNull NavBackBottomSheetBinding navBack, @NonNull RelativeLayout navigator,
      @NonNull LinearLayout other) {
    this.rootView = rootView;
    this.button = button;
    this.dialog = dialog;
    this.dialogShadow = dialogShadow;
    this.listContainer = listContainer;
    this.listSection = listSection;
    this.navBack = navBack;
    this.navigator = navigator;
    this.other = other;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSecurityInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSecurityInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so the parent only provides layout params. attachToParent true adds the
    // root below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_security_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSecurityInfoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.dialog;
      RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      // The root needs no lookup. This cast throws ClassCastException if the root is not a
      // FrameLayout, once button and dialog have been found.
      FrameLayout dialogShadow = (FrameLayout) rootView;

      id = R.id.list_container;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.list_section;
      ScrollView listSection = ViewBindings.findChildViewById(rootView, id);
      if (listSection == null) {
        break missingId;
      }

      id = R.id.nav_back;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }
      // Built before navigator and other are checked, so the nested binding is created even if a
      // later lookup fails.
      NavBackBottomSheetBinding binding_navBack = NavBackBottomSheetBinding.bind(navBack);

      id = R.id.navigator;
      RelativeLayout navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }

      id = R.id.other;
      LinearLayout other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      return new DialogSecurityInfoBinding((FrameLayout) rootView, button, dialog, dialogShadow,
          listContainer, listSection, binding_navBack, navigator, other);
    }
    // For example, with button present and dialog missing, id is R.id.dialog here. The message
    // then carries that id's full resource name, and the five later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
