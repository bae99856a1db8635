/*
 * Binds a warning bar layout whose root is a RoundLinearLayout, with an icon, title, description
 * and two text buttons inside a buttons row. bind finds six children by id in a fixed order and
 * reuses the root as warningSection. It builds the binding only after every lookup succeeds;
 * otherwise it throws with the first missing id. inflate creates the view tree and hands its root
 * to bind.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class ItemWarningBarBinding implements ViewBinding {
  @NonNull
  private final RoundLinearLayout rootView;

  @NonNull
  public final TextView button1;

  @NonNull
  public final TextView button2;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  /**
   * The root itself; bind assigns it after the lookups instead of searching for a child.
   */
  @NonNull
  public final RoundLinearLayout warningSection;

  private ItemWarningBarBinding(@NonNull RoundLinearLayout rootView, @NonNull TextView button1,
      @NonNull TextView button2, @NonNull LinearLayout buttons, @NonNull TextView description,
      @NonNull ImageView icon, @NonNull TextView title, @NonNull RoundLinearLayout warningSection) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.buttons = buttons;
    this.description = description;
    this.icon = icon;
    this.title = title;
    this.warningSection = warningSection;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWarningBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWarningBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the new root; addView attaches it when asked,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_warning_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWarningBarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // The break target is the error path below; id is set before each lookup, so it always names
    // the one that failed.
    missingId: {
      id = R.id.button1;
      TextView button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      TextView button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The title id comes from com.drake.brv.R rather than the app's R, so the layout's title
      // view must carry that id; a failure here is still named through rootView's resources.
      id = com.drake.brv.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Cast without a lookup or id change, after all six searches; a root of another type throws
      // ClassCastException here.
      RoundLinearLayout warningSection = (RoundLinearLayout) rootView;

      return new ItemWarningBarBinding((RoundLinearLayout) rootView, button1, button2, buttons,
          description, icon, title, warningSection);
    }
    // getResourceName maps the failing id to a readable name, for example one ending in id/icon
    // when the icon is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
