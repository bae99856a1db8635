/*
 * Binds the views of the dialog_essential_network_quality layout to fields: the next and skip
 * buttons, a head block, a scroll view, a navigator include and two TwoRowsSwitchCardView cards
 * (internetSpeed and networkQuality). The root LinearLayout is exposed both by getRoot and as
 * dialog. inflate builds the tree, attaches it if asked and calls bind. bind finds each child by
 * id in field order, wraps the navigator in a NavigatorBasicBinding and constructs the binding
 * only once all are found. Any missing child ends bind with a NullPointerException naming that
 * child's id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonLarge;
import com.zentelor.chancellor.view.HeadBlock;
import com.zentelor.chancellor.view.TwoRowsSwitchCardView;

public final class DialogEssentialNetworkQualityBinding implements ViewBinding {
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

  @NonNull
  public final TwoRowsSwitchCardView internetSpeed;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final TwoRowsSwitchCardView networkQuality;

  @NonNull
  public final ScrollView scrollView;

  private DialogEssentialNetworkQualityBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonLarge buttonNext, @NonNull TextView buttonSkip, @NonNull LinearLayout dialog,
      @NonNull HeadBlock headBlock, @NonNull TwoRowsSwitchCardView internetSpeed,
      @NonNull NavigatorBasicBinding navigator, @NonNull TwoRowsSwitchCardView networkQuality,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.buttonSkip = buttonSkip;
    this.dialog = dialog;
    this.headBlock = headBlock;
    this.internetSpeed = internetSpeed;
    this.navigator = navigator;
    this.networkQuality = networkQuality;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEssentialNetworkQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEssentialNetworkQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. A parent is still passed so the root receives that
    // parent's layout params, and addView attaches it only on request, so attachToParent true with
    // a null parent throws.
    View root = inflater.inflate(R.layout.dialog_essential_network_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEssentialNetworkQualityBinding bind(@NonNull View rootView) {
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

      // dialog is the root itself rather than a child view, so no lookup or null check is needed.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.head_block;
      HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
      if (headBlock == null) {
        break missingId;
      }

      // The two switch cards are looked up independently; if internet_speed is missing, the search
      // stops here and network_quality is never checked.
      id = R.id.internet_speed;
      TwoRowsSwitchCardView internetSpeed = ViewBindings.findChildViewById(rootView, id);
      if (internetSpeed == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.network_quality;
      TwoRowsSwitchCardView networkQuality = ViewBindings.findChildViewById(rootView, id);
      if (networkQuality == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Constructor arguments follow field order, and the root appears twice, as rootView and as
      // dialog.
      return new DialogEssentialNetworkQualityBinding((LinearLayout) rootView, buttonNext,
          buttonSkip, dialog, headBlock, internetSpeed, binding_navigator, networkQuality,
          scrollView);
    }
    // getResourceName yields the full name, for example ...:id/network_quality, so the message
    // identifies the layout entry that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
