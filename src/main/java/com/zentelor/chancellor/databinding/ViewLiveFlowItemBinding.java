/*
 * Binds the view_live_flow_item layout: a ConstraintLayout root holding a flag image, a left_part
 * LinearLayout and two TextViews, text_domain_ip and text_subtext. bind looks up those four
 * children by id in a fixed order and throws a NullPointerException naming the first one missing.
 * flowTextContainer is never looked up; it is the root itself, so getRoot and flowTextContainer
 * return the same object.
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

public final class ViewLiveFlowItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final ConstraintLayout flowTextContainer;

  @NonNull
  public final LinearLayout leftPart;

  @NonNull
  public final TextView textDomainIp;

  @NonNull
  public final TextView textSubtext;

  private ViewLiveFlowItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView flag,
      @NonNull ConstraintLayout flowTextContainer, @NonNull LinearLayout leftPart,
      @NonNull TextView textDomainIp, @NonNull TextView textSubtext) {
    this.rootView = rootView;
    this.flag = flag;
    this.flowTextContainer = flowTextContainer;
    this.leftPart = leftPart;
    this.textDomainIp = textDomainIp;
    this.textSubtext = textSubtext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLiveFlowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLiveFlowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the item root, which bind needs; parent only
    // supplies matching layout params.
    View root = inflater.inflate(R.layout.view_live_flow_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLiveFlowItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, reported below.
    int id;
    // Lookups run flag, left_part, text_domain_ip, then text_subtext. If both flag and
    // text_subtext are missing, the exception names flag.
    missingId: {
      id = R.id.flag;
      ImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      // The root serves as flowTextContainer, so there is no lookup or null check and id is left
      // at the flag id. The cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout flowTextContainer = (ConstraintLayout) rootView;

      id = R.id.left_part;
      LinearLayout leftPart = ViewBindings.findChildViewById(rootView, id);
      if (leftPart == null) {
        break missingId;
      }

      id = R.id.text_domain_ip;
      TextView textDomainIp = ViewBindings.findChildViewById(rootView, id);
      if (textDomainIp == null) {
        break missingId;
      }

      id = R.id.text_subtext;
      TextView textSubtext = ViewBindings.findChildViewById(rootView, id);
      if (textSubtext == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as flowTextContainer.
      return new ViewLiveFlowItemBinding((ConstraintLayout) rootView, flag, flowTextContainer,
          leftPart, textDomainIp, textSubtext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
