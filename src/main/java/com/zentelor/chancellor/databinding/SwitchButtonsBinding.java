/*
 * Binds the switch_buttons layout, a LinearLayout root holding two options, each a RelativeLayout
 * with a text view. inflate builds the layout and passes its root to bind. bind casts the root and
 * then finds the four option views by id, throwing with the first missing id's name if any is
 * absent.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class SwitchButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself, so this field and getRoot return the same object.
   */
  @NonNull
  public final LinearLayout selectorContainer;

  @NonNull
  public final RelativeLayout selectorOption1;

  @NonNull
  public final TextView selectorOption1Text;

  @NonNull
  public final RelativeLayout selectorOption2;

  @NonNull
  public final TextView selectorOption2Text;

  private SwitchButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout selectorContainer, @NonNull RelativeLayout selectorOption1,
      @NonNull TextView selectorOption1Text, @NonNull RelativeLayout selectorOption2,
      @NonNull TextView selectorOption2Text) {
    this.rootView = rootView;
    this.selectorContainer = selectorContainer;
    this.selectorOption1 = selectorOption1;
    this.selectorOption1Text = selectorOption1Text;
    this.selectorOption2 = selectorOption2;
    this.selectorOption2Text = selectorOption2Text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is left false so that the inflater returns the layout root for bind; the root is
    // added to parent afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.switch_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchButtonsBinding bind(@NonNull View rootView) {
    // The container is the root, and findChildViewById only searches beneath the root, so it is
    // cast rather than found by id; doing this before the lookups means a non-LinearLayout root
    // fails with ClassCastException before any search.
    LinearLayout selectorContainer = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.selector_option1;
      RelativeLayout selectorOption1 = ViewBindings.findChildViewById(rootView, id);
      if (selectorOption1 == null) {
        break missingId;
      }

      id = R.id.selector_option1_text;
      TextView selectorOption1Text = ViewBindings.findChildViewById(rootView, id);
      if (selectorOption1Text == null) {
        break missingId;
      }

      id = R.id.selector_option2;
      RelativeLayout selectorOption2 = ViewBindings.findChildViewById(rootView, id);
      if (selectorOption2 == null) {
        break missingId;
      }

      id = R.id.selector_option2_text;
      TextView selectorOption2Text = ViewBindings.findChildViewById(rootView, id);
      if (selectorOption2Text == null) {
        break missingId;
      }

      return new SwitchButtonsBinding((LinearLayout) rootView, selectorContainer, selectorOption1,
          selectorOption1Text, selectorOption2, selectorOption2Text);
    }
    // id holds the constant last assigned, for example R.id.selector_option2 if option 1 and its
    // text resolved but option 2 did not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
