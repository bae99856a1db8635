/*
 * Gives typed access to the views of the channel-selection dialog layout so callers need no
 * lookups of their own. Either inflate overload inflates the layout and passes its root to bind.
 * bind finds each required child by id in a fixed order and then calls the private constructor. If
 * any child is missing, the lookups stop and a NullPointerException names the first absent id, so
 * a returned object has every field set. The root must be a LinearLayout, and that one object is
 * stored as both the root and dialog.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditNavBar;
import com.zentelor.chancellor.view.LoadingIconView;

public final class DialogSelectChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout autoSection;

  /**
   * Same object as rootView, because bind passes the root for both arguments.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout ghz24;

  @NonNull
  public final LinearLayout ghz5;

  @NonNull
  public final LinearLayout ghz5Section;

  @NonNull
  public final LoadingIconView loadingSection;

  @NonNull
  public final LinearLayout manualSection;

  @NonNull
  public final EditNavBar navigator;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final ClickableRowItemView rowBand;

  @NonNull
  public final ClickableRowItemView rowChannel;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private DialogSelectChannelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout autoSection, @NonNull LinearLayout dialog,
      @NonNull LinearLayout ghz24, @NonNull LinearLayout ghz5,
      @NonNull LinearLayout ghz5Section, @NonNull LoadingIconView loadingSection,
      @NonNull LinearLayout manualSection, @NonNull EditNavBar navigator,
      @NonNull LinearLayout optionsContainer, @NonNull ClickableRowItemView rowBand,
      @NonNull ClickableRowItemView rowChannel) {
    this.rootView = rootView;
    this.autoSection = autoSection;
    this.dialog = dialog;
    this.ghz24 = ghz24;
    this.ghz5 = ghz5;
    this.ghz5Section = ghz5Section;
    this.loadingSection = loadingSection;
    this.manualSection = manualSection;
    this.navigator = navigator;
    this.optionsContainer = optionsContainer;
    this.rowBand = rowBand;
    this.rowChannel = rowChannel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root comes back detached, and the layout params in its XML are not
    // resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that parent only supplies layout params and addView below
    // does the attaching. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_select_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectChannelBinding bind(@NonNull View rootView) {
    // After a break this still holds the id that was being looked up, so the error path can name
    // the view that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block, and only a full pass reaches the
    // return. Because the order is fixed, if ghz24 and ghz5 are both absent the message names
    // ghz24.
    missingId: {
      id = R.id.auto_section;
      LinearLayout autoSection = ViewBindings.findChildViewById(rootView, id);
      if (autoSection == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only below the
      // root and never matches the root itself. If the root is not a LinearLayout, this throws
      // ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.ghz24;
      LinearLayout ghz24 = ViewBindings.findChildViewById(rootView, id);
      if (ghz24 == null) {
        break missingId;
      }

      id = R.id.ghz5;
      LinearLayout ghz5 = ViewBindings.findChildViewById(rootView, id);
      if (ghz5 == null) {
        break missingId;
      }

      id = R.id.ghz5_section;
      LinearLayout ghz5Section = ViewBindings.findChildViewById(rootView, id);
      if (ghz5Section == null) {
        break missingId;
      }

      id = R.id.loading_section;
      LoadingIconView loadingSection = ViewBindings.findChildViewById(rootView, id);
      if (loadingSection == null) {
        break missingId;
      }

      id = R.id.manual_section;
      LinearLayout manualSection = ViewBindings.findChildViewById(rootView, id);
      if (manualSection == null) {
        break missingId;
      }

      id = R.id.navigator;
      EditNavBar navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.row_band;
      ClickableRowItemView rowBand = ViewBindings.findChildViewById(rootView, id);
      if (rowBand == null) {
        break missingId;
      }

      id = R.id.row_channel;
      ClickableRowItemView rowChannel = ViewBindings.findChildViewById(rootView, id);
      if (rowChannel == null) {
        break missingId;
      }

      return new DialogSelectChannelBinding((LinearLayout) rootView, autoSection, dialog, ghz24,
          ghz5, ghz5Section, loadingSection, manualSection, navigator, optionsContainer, rowBand,
          rowChannel);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The name has the form package:id/entry, for example "com.zentelor.chancellor:id/ghz24".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
