/*
 * Gives typed, fixed references to the views of the dialog_other_port layout so callers do not
 * repeat id lookups. Both inflate overloads build the view tree and pass the root to bind. bind
 * finds each required child by id, wraps the included navigator view in its own
 * NavigatorBasicBinding, and stores everything in final fields. A missing child makes bind throw
 * rather than return a partly filled object.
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
import com.zentelor.chancellor.view.ButtonItemView;

public final class DialogOtherPortBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root that getRoot returns, because bind casts the root instead of searching
   * for it.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final ButtonItemView forwardThisPort;

  @NonNull
  public final LinearLayout infoContainer;

  /**
   * Nested binding over the included navigator view, built from the view found under
   * R.id.navigator.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ButtonItemView openUrl;

  @NonNull
  public final TextView tipsDescription;

  private DialogOtherPortBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull ButtonItemView forwardThisPort, @NonNull LinearLayout infoContainer,
      @NonNull NavigatorBasicBinding navigator, @NonNull ButtonItemView openUrl,
      @NonNull TextView tipsDescription) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.forwardThisPort = forwardThisPort;
    this.infoContainer = infoContainer;
    this.navigator = navigator;
    this.openUrl = openUrl;
    this.tipsDescription = tipsDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOtherPortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOtherPortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so the parent only supplies layout parameters. Attaching
    // is done by hand below, so passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_other_port, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOtherPortBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a LinearLayout throws
    // ClassCastException rather than the missing-view error.
    LinearLayout dialog = (LinearLayout) rootView;

    int id;
    // Each step sets id just before its lookup, so when a lookup returns null and breaks out, id
    // still holds the missing view's id. Only the first absent view in this order is reported: if
    // forward_this_port and open_url are both missing, the message names forward_this_port.
    missingId: {
      id = R.id.forward_this_port;
      ButtonItemView forwardThisPort = ViewBindings.findChildViewById(rootView, id);
      if (forwardThisPort == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.open_url;
      ButtonItemView openUrl = ViewBindings.findChildViewById(rootView, id);
      if (openUrl == null) {
        break missingId;
      }

      id = R.id.tips_description;
      TextView tipsDescription = ViewBindings.findChildViewById(rootView, id);
      if (tipsDescription == null) {
        break missingId;
      }

      return new DialogOtherPortBinding((LinearLayout) rootView, dialog, forwardThisPort,
          infoContainer, binding_navigator, openUrl, tipsDescription);
    }
    // Reached only through a break; turns the numeric id left by the failing step into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
