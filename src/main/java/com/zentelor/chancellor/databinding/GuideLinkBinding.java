/*
 * bind looks up the single required guide_text child and builds the binding from it. Both inflate
 * overloads end in bind, so a layout without that view fails at inflate time.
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

/**
 * Binds guide_link, included by item_vpn_client_apply_to_header as guide_link: a tappable row
 * whose guide_text names the guide it opens.
 */
public final class GuideLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView guideText;

  private GuideLinkBinding(@NonNull LinearLayout rootView, @NonNull TextView guideText) {
    this.rootView = rootView;
    this.guideText = guideText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false still lets it supply layout params; the view is
    // added by hand next, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.guide_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideLinkBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still holding guide_text's id,
    // which is then used for the exception message.
    missingId: {
      id = R.id.guide_text;
      TextView guideText = ViewBindings.findChildViewById(rootView, id);
      if (guideText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new GuideLinkBinding((LinearLayout) rootView, guideText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
