/*
 * Binds the dialog_essential_qos layout to typed fields. inflate loads the layout and passes its
 * root to bind. bind finds nine required children by id, wraps the navigator view in its own
 * NavigatorBasicBinding, and builds the binding only if every child is present. The first absent
 * child stops the lookups, and its id becomes the exception message. Fields are set once in the
 * private constructor and never change, so callers read the views straight from an instance. The
 * dialog field and getRoot return the same LinearLayout.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.ClickableRowItemSwitchComplexView;
import com.zentelor.chancellor.view.EditableValueUnitRowItemView;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogEssentialQosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonLarge buttonNext;

  @NonNull
  public final TextView buttonSkip;

  @NonNull
  public final LinearLayout dialog;

  /**
   * Shares its type with upload; the two are told apart only by the ids download and upload in
   * bind.
   */
  @NonNull
  public final EditableValueUnitRowItemView download;

  @NonNull
  public final ClickableRowItemSwitchComplexView enabler;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * A nested binding built from the view with id navigator, not the raw view.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditableValueUnitRowItemView upload;

  private DialogEssentialQosBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonLarge buttonNext, @NonNull TextView buttonSkip, @NonNull LinearLayout dialog,
      @NonNull EditableValueUnitRowItemView download,
      @NonNull ClickableRowItemSwitchComplexView enabler, @NonNull LinearLayout formContainer,
      @NonNull HeadBlock headBlock, @NonNull NavigatorBasicBinding navigator,
      @NonNull ScrollView scrollView, @NonNull EditableValueUnitRowItemView upload) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.buttonSkip = buttonSkip;
    this.dialog = dialog;
    this.download = download;
    this.enabler = enabler;
    this.formContainer = formContainer;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.scrollView = scrollView;
    this.upload = upload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEssentialQosBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEssentialQosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater; parent only supplies layout params here, and
    // bind always gets the new root.
    View root = inflater.inflate(R.layout.dialog_essential_qos, parent, false);
    // A true attachToParent with a null parent fails at addView, so the two arguments must agree.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEssentialQosBinding bind(@NonNull View rootView) {
    // A missing required child view breaks out with its id, reported below.
    int id;
    missingId: {
      id = R.id.button_next;
      ButtonLarge buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.button_skip;
      TextView buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      // Cast of the root itself. A root that is not a LinearLayout throws ClassCastException here,
      // after button_next and button_skip have been found but before the remaining lookups.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.download;
      // Lookups search beneath rootView only, so a view with this id elsewhere in the window does
      // not count.
      EditableValueUnitRowItemView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.enabler;
      ClickableRowItemSwitchComplexView enabler = ViewBindings.findChildViewById(rootView, id);
      if (enabler == null) {
        break missingId;
      }

      id = R.id.form_container;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Only reached once the navigator view exists, so NavigatorBasicBinding.bind is never given
      // null.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.upload;
      EditableValueUnitRowItemView upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      // Runs only when all nine lookups succeeded. The root is cast again to fill the rootView
      // field alongside dialog.
      return new DialogEssentialQosBinding((LinearLayout) rootView, buttonNext, buttonSkip, dialog,
          download, enabler, formContainer, headBlock, binding_navigator, scrollView, upload);
    }
    // id holds the last id tried. For example, if enabler and upload are both absent, the break at
    // enabler fires first and the message names enabler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
