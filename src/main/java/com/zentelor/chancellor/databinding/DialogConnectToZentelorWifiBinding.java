/*
 * Maps the views of dialog_connect_to_zentelor_wifi to typed fields: a container, a ButtonLarge, a
 * HeadBlock, an ImageView, and the root LinearLayout. The root is held privately for getRoot and
 * is also exposed as dialog. Each inflate overload inflates the layout without attaching it,
 * attaches it only on request, and calls bind. bind checks the four child IDs in field order and
 * throws a NullPointerException that names the first missing one.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.HeadBlock;

/**
 * Binds dialog_connect_to_zentelor_wifi. Every field is non-null once bind returns.
 */
public final class DialogConnectToZentelorWifiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout boxInfoContainer;

  @NonNull
  public final ButtonLarge button;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final ImageView image;

  private DialogConnectToZentelorWifiBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout boxInfoContainer, @NonNull ButtonLarge button,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock, @NonNull ImageView image) {
    this.rootView = rootView;
    this.boxInfoContainer = boxInfoContainer;
    this.button = button;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.image = image;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectToZentelorWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes are not turned into layout parameters,
    // because the inflater has no parent to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectToZentelorWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so this returns the layout's root and not parent; bind expects that
    // root.
    View root = inflater.inflate(R.layout.dialog_connect_to_zentelor_wifi, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectToZentelorWifiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a break out of this block, id holds the ID whose lookup returned null, and the code after
    // the block reports it.
    missingId: {
      id = R.id.box_info_container;
      LinearLayout boxInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (boxInfoContainer == null) {
        break missingId;
      }

      id = R.id.button;
      ButtonLarge button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it cannot reach the missing-ID path; a root of
      // another class throws ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      // This ID comes from another package's R class, not the app's own R, so the image view in
      // the layout must carry that exact ID for the lookup to succeed.
      id = com.drake.brv.R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new DialogConnectToZentelorWifiBinding((LinearLayout) rootView, boxInfoContainer,
          button, dialog, headBlock, image);
    }
    // Resolves the failing ID to a name, for example one ending in id/image, and appends it to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
