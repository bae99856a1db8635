/*
 * Inflates or binds the view_qos_rule_section layout, exposing its root LinearLayout, an inner
 * LinearLayout container and a title TextView. Both inflate overloads end in bind. bind finds the
 * two children by ID and returns a binding only when both exist; otherwise it throws with the
 * missing ID's resource name.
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

public final class ViewQosRuleSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rulesContainer;

  @NonNull
  public final TextView viewTitle;

  private ViewQosRuleSectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rulesContainer, @NonNull TextView viewTitle) {
    this.rootView = rootView;
    this.rulesContainer = rulesContainer;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewQosRuleSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewQosRuleSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView attaches when asked and needs parent to be non-null
    // then.
    View root = inflater.inflate(R.layout.view_qos_rule_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewQosRuleSectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // rules_container is checked before view_title, so it is the one reported if both are missing.
    missingId: {
      id = R.id.rules_container;
      LinearLayout rulesContainer = ViewBindings.findChildViewById(rootView, id);
      if (rulesContainer == null) {
        break missingId;
      }

      id = R.id.view_title;
      TextView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout, the same type getRoot returns.
      return new ViewQosRuleSectionBinding((LinearLayout) rootView, rulesContainer, viewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
