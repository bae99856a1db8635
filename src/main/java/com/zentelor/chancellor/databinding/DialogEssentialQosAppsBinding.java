/*
 * Binds the dialog_essential_qos_apps layout to typed fields. inflate loads the layout and passes
 * its root to bind. bind looks up each required child by id and either builds the binding or
 * throws, naming the first id it could not find. The constructor is private and only stores what
 * bind found, so every instance comes from bind and has no null fields. The dialog field is the
 * same LinearLayout as the root, and navigator holds a nested NavigatorBasicBinding rather than a
 * View.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogEssentialQosAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonLarge buttonNext;

  @NonNull
  public final TextView buttonSkip;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final HeadBlock headBlock;

  /**
   * Holds the result of NavigatorBasicBinding.bind on the view with id navigator, not that view
   * itself.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final ScrollView scrollView;

  private DialogEssentialQosAppsBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonLarge buttonNext, @NonNull TextView buttonSkip,
      @NonNull LinearLayout dialog, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull RecyclerView rv,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.buttonSkip = buttonSkip;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.rv = rv;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEssentialQosAppsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEssentialQosAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, while parent still supplies layout params.
    // Attaching is done by hand below, so bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.dialog_essential_qos_apps, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEssentialQosAppsBinding bind(@NonNull View rootView) {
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

      // The root is cast rather than looked up. A root that is not a LinearLayout throws
      // ClassCastException here, before head_block, navigator, rv or scrollView are checked.
      LinearLayout dialog = (LinearLayout) rootView;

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
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view.
      return new DialogEssentialQosAppsBinding((LinearLayout) rootView, buttonNext, buttonSkip,
          dialog, headBlock, binding_navigator, rv, scrollView);
    }
    // Checks run in the order above, so with button_skip and rv both absent the message names
    // button_skip. getResourceName gives the full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
