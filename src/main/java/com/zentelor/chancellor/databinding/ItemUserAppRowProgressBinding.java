/*
 * Binds the item_user_app_row_progress layout, whose root is a ConstraintLayout, to typed fields
 * for its lines, icons, texts and progress bar. inflate produces the view tree, and bind resolves
 * seven children by id in a fixed order, reusing the root as the container. The instance is built
 * only once all of them are found. Its fields and lookups match ItemUserAppRowProgress2Binding,
 * which inflates a different layout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class ItemUserAppRowProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  /**
   * Holds the root view itself, not a separate child.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView headIcon;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final RoundLinearLayout progressbar;

  @NonNull
  public final TextView settingKey;

  @NonNull
  public final LinearLayout topLine;

  /**
   * Called only by bind after every lookup succeeds; rootView and container are the same object.
   */
  private ItemUserAppRowProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull ConstraintLayout container,
      @NonNull ImageView headIcon, @NonNull ImageView more, @NonNull TextView progressText,
      @NonNull RoundLinearLayout progressbar, @NonNull TextView settingKey,
      @NonNull LinearLayout topLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.container = container;
    this.headIcon = headIcon;
    this.more = more;
    this.progressText = progressText;
    this.progressbar = progressbar;
    this.settingKey = settingKey;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the result is detached and gets no layout params from a parent.
   */
  @NonNull
  public static ItemUserAppRowProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserAppRowProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the root itself; the parent, if any, shapes its
    // layout params, and the manual addView makes the attach, which throws NullPointerException if
    // parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.item_user_app_row_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserAppRowProgressBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // Each break jumps to the code after this block with id still set to the failing lookup; a
    // pass where every view is found reaches the return and never runs that code.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      // No id is assigned for this step, so it can never be the reported missing id; a root that
      // is not a ConstraintLayout fails here with ClassCastException instead.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.head_icon;
      ImageView headIcon = ViewBindings.findChildViewById(rootView, id);
      if (headIcon == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.progressbar;
      RoundLinearLayout progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.setting_key;
      TextView settingKey = ViewBindings.findChildViewById(rootView, id);
      if (settingKey == null) {
        break missingId;
      }

      id = R.id.top_line;
      LinearLayout topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      return new ItemUserAppRowProgressBinding((ConstraintLayout) rootView, bottomLine, container,
          headIcon, more, progressText, progressbar, settingKey, topLine);
    }
    // getResourceName turns the numeric id into a package:type/entry name, for example one ending
    // in id/top_line when only the top line is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
