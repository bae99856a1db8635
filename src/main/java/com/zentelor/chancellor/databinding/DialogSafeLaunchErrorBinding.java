/*
 * Wraps one inflated error dialog whose RelativeLayout root holds a btnForum button, a logo image
 * and a quit text. bind, called directly or through either inflate method, finds the three
 * children by id and builds the binding. If a child is absent, it throws, naming the first absent
 * id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogSafeLaunchErrorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnForum;

  @NonNull
  public final RelativeLayout dialog;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView quit;

  private DialogSafeLaunchErrorBinding(@NonNull RelativeLayout rootView, @NonNull Button btnForum,
      @NonNull RelativeLayout dialog, @NonNull ImageView logo, @NonNull TextView quit) {
    this.rootView = rootView;
    this.btnForum = btnForum;
    this.dialog = dialog;
    this.logo = logo;
    this.quit = quit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSafeLaunchErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSafeLaunchErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so only the flag below attaches the root. With attachToParent true, a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_safe_launch_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSafeLaunchErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_forum;
      Button btnForum = ViewBindings.findChildViewById(rootView, id);
      if (btnForum == null) {
        break missingId;
      }

      // The cast follows the btn_forum lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException only when btn_forum was found.
      RelativeLayout dialog = (RelativeLayout) rootView;

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.quit;
      TextView quit = ViewBindings.findChildViewById(rootView, id);
      if (quit == null) {
        break missingId;
      }

      return new DialogSafeLaunchErrorBinding((RelativeLayout) rootView, btnForum, dialog, logo,
          quit);
    }
    // Example: if logo is absent, id holds R.id.logo at the break, quit is never looked up, and
    // the message ends with the logo id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
