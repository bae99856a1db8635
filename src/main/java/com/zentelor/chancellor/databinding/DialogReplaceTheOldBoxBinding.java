/*
 * Gives typed access to the dialog_replace_the_old_box layout. Its views are a next button, a
 * HeadBlock, an image, an included navigator wrapped in NavigatorBasicBinding, and the
 * LinearLayout root exposed as dialog. inflate builds the tree and passes it to bind. bind finds
 * each child in field order and throws NullPointerException naming the first id missing.
 */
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

public final class DialogReplaceTheOldBoxBinding implements ViewBinding {
  /**
   * Same object as dialog; returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final ImageView image;

  @NonNull
  public final NavigatorBasicBinding navigator;

  private DialogReplaceTheOldBoxBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonNext, @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull ImageView image, @NonNull NavigatorBasicBinding navigator) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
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
  public static DialogReplaceTheOldBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReplaceTheOldBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns this layout's root rather than parent, which is what
    // bind must receive.
    View root = inflater.inflate(R.layout.dialog_replace_the_old_box, parent, false);
    // parent has to be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReplaceTheOldBoxBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      // Obtained by cast because the child lookups never return rootView itself; the cast comes
      // after button_next is found.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      // The image id is referenced through com.drake.brv.R; the lookup matches on the integer id
      // only.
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
      // Any exception from this nested bind propagates unchanged rather than through the message
      // below.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      return new DialogReplaceTheOldBoxBinding((LinearLayout) rootView, buttonNext, dialog,
          headBlock, image, binding_navigator);
    }
    // Example: button_next and head_block found but image absent leaves id as that image id, whose
    // full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
