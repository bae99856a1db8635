/*
 * Binds the views of the clickable_row_item_options layout: a setting key and a selector container
 * with two options under a LinearLayout root, each option a LinearLayout paired with a TextView.
 * Instances come from inflate, which builds the tree and calls bind, or from bind directly on an
 * existing view. bind resolves the seven children in order and passes them to the private
 * constructor, so a binding exists only when every one was found. Otherwise a NullPointerException
 * names the first missing id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ClickableRowItemOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomLine;

  @NonNull
  public final LinearLayout selectorContainer;

  /**
   * Option containers and their texts are separate fields, so container properties and the label
   * text are set on different views.
   */
  @NonNull
  public final LinearLayout selectorOption1;

  @NonNull
  public final TextView selectorOption1Text;

  @NonNull
  public final LinearLayout selectorOption2;

  @NonNull
  public final TextView selectorOption2Text;

  @NonNull
  public final TextView settingKey;

  /**
   * Private, so instances only come from bind, which checks every argument for null before calling
   * this.
   */
  private ClickableRowItemOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomLine, @NonNull LinearLayout selectorContainer,
      @NonNull LinearLayout selectorOption1, @NonNull TextView selectorOption1Text,
      @NonNull LinearLayout selectorOption2, @NonNull TextView selectorOption2Text,
      @NonNull TextView settingKey) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.selectorContainer = selectorContainer;
    this.selectorOption1 = selectorOption1;
    this.selectorOption1Text = selectorOption1Text;
    this.selectorOption2 = selectorOption2;
    this.selectorOption2Text = selectorOption2Text;
    this.settingKey = settingKey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClickableRowItemOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClickableRowItemOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Builds the view without attaching; parent, if given, only supplies layout params. Attachment
    // happens through addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.clickable_row_item_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClickableRowItemOptionsBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first child view that is missing.
    int id;
    // With selector_option2 missing, the first four lookups succeed and the break leaves id at
    // R.id.selector_option2, so that name appears in the exception.
    missingId: {
      id = R.id.bottom_line;
      LinearLayout bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.selector_container;
      LinearLayout selectorContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectorContainer == null) {
        break missingId;
      }

      id = R.id.selector_option1;
      LinearLayout selectorOption1 = ViewBindings.findChildViewById(rootView, id);
      if (selectorOption1 == null) {
        break missingId;
      }

      id = R.id.selector_option1_text;
      TextView selectorOption1Text = ViewBindings.findChildViewById(rootView, id);
      if (selectorOption1Text == null) {
        break missingId;
      }

      id = R.id.selector_option2;
      LinearLayout selectorOption2 = ViewBindings.findChildViewById(rootView, id);
      if (selectorOption2 == null) {
        break missingId;
      }

      id = R.id.selector_option2_text;
      TextView selectorOption2Text = ViewBindings.findChildViewById(rootView, id);
      if (selectorOption2Text == null) {
        break missingId;
      }

      id = R.id.setting_key;
      TextView settingKey = ViewBindings.findChildViewById(rootView, id);
      if (settingKey == null) {
        break missingId;
      }

      // The root is cast only here, after all seven lookups, so a root of the wrong type gives
      // ClassCastException instead of the missing-view error.
      return new ClickableRowItemOptionsBinding((LinearLayout) rootView, bottomLine,
          selectorContainer, selectorOption1, selectorOption1Text, selectorOption2,
          selectorOption2Text, settingKey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
