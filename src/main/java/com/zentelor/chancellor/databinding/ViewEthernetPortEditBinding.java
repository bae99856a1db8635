/*
 * Binds the view_ethernet_port_edit layout: a LinearLayout root that is also exposed as
 * viewPortsContainer, plus an error message container, a ports container, a hint TextView and a
 * title TextView. inflate inflates the layout detached, adds the root to the parent only when
 * asked, and calls bind. bind looks up four children by ID and takes viewPortsContainer from the
 * root itself, so that field can never be reported missing. The resource name of the first absent
 * lookup goes into the thrown NullPointerException.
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

public final class ViewEthernetPortEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout errorMessageContainer;

  /**
   * Found by ID among the root's descendants, so it is never the same view as viewPortsContainer,
   * which is the root.
   */
  @NonNull
  public final LinearLayout portsViewContainer;

  @NonNull
  public final TextView textHint;

  /**
   * Always the same object as getRoot(); bind assigns the root to both fields.
   */
  @NonNull
  public final LinearLayout viewPortsContainer;

  @NonNull
  public final TextView viewTitle;

  private ViewEthernetPortEditBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout errorMessageContainer, @NonNull LinearLayout portsViewContainer,
      @NonNull TextView textHint, @NonNull LinearLayout viewPortsContainer,
      @NonNull TextView viewTitle) {
    this.rootView = rootView;
    this.errorMessageContainer = errorMessageContainer;
    this.portsViewContainer = portsViewContainer;
    this.textHint = textHint;
    this.viewPortsContainer = viewPortsContainer;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEthernetPortEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEthernetPortEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_ethernet_port_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEthernetPortEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.error_message_container;
      LinearLayout errorMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageContainer == null) {
        break missingId;
      }

      id = R.id.ports_view_container;
      LinearLayout portsViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (portsViewContainer == null) {
        break missingId;
      }

      id = R.id.text_hint;
      TextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      // Placed between lookups, this step leaves id at R.id.text_hint, but it cannot fail, so the
      // next break can come only from view_title.
      LinearLayout viewPortsContainer = (LinearLayout) rootView;

      id = R.id.view_title;
      TextView viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      // The root is cast here for the private rootView and was already cast for
      // viewPortsContainer, so both refer to the same LinearLayout.
      return new ViewEthernetPortEditBinding((LinearLayout) rootView, errorMessageContainer,
          portsViewContainer, textHint, viewPortsContainer, viewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
