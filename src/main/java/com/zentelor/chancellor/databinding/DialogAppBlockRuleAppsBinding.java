/*
 * Binds the dialog_app_block_rule_apps layout, which has a navigator bar and a RecyclerView under
 * a LinearLayout root. inflate creates the tree and passes the root to bind. bind casts the root,
 * wraps the navigator in NavigatorBasicBinding and checks for rv, then builds the instance or
 * throws with the missing ID's name.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogAppBlockRuleAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final NavigatorBasicBinding navigator;

  /**
   * Found by the ID rv, and its type is checked only by the cast in bind.
   */
  @NonNull
  public final RecyclerView rv;

  private DialogAppBlockRuleAppsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialog, @NonNull NavigatorBasicBinding navigator,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.navigator = navigator;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppBlockRuleAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppBlockRuleAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the view returned here is the layout root, so bind receives the root even
    // when the caller asked to attach it.
    View root = inflater.inflate(R.layout.dialog_app_block_rule_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppBlockRuleAppsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root cast is the first step, so a root that is not a LinearLayout fails before any
      // lookup.
      LinearLayout dialog = (LinearLayout) rootView;

      id = com.zentelor.chancellor.R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // NavigatorBasicBinding.bind runs before rv is searched, so its checks come first.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      return new DialogAppBlockRuleAppsBinding((LinearLayout) rootView, dialog, binding_navigator,
          rv);
    }
    // id holds whichever ID, navigator or rv, was last searched and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
