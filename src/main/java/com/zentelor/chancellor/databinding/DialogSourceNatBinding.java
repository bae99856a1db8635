/*
 * Wraps the dialog_source_nat layout in typed fields. inflate builds the view tree and passes its
 * root to bind. bind looks up each required child by id and either returns an instance holding
 * them all or throws, naming the first one absent. The root must be a LinearLayout and serves as
 * both rootView and dialog.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogSourceNatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout wansContainer;

  private DialogSourceNatBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull NavigatorBasicBinding navigator, @NonNull LinearLayout wansContainer) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.wansContainer = wansContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSourceNatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSourceNatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while never attaching here lets the root take its layout params from parent.
    // Attaching happens below only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_source_nat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSourceNatBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block with id still set to the id just tried, so the message below names
    // that view. If wans_container is missing, navigator is already bound, yet nothing is
    // returned.
    missingId: {
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.wans_container;
      LinearLayout wansContainer = ViewBindings.findChildViewById(rootView, id);
      if (wansContainer == null) {
        break missingId;
      }

      return new DialogSourceNatBinding((LinearLayout) rootView, dialog, binding_navigator,
          wansContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
