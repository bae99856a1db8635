/*
 * Gives typed access to the navigator_basic layout: a RelativeLayout root, also exposed as
 * navigationBar, plus fifteen child views found by id. These include loading icons, a
 * SwitchButtonsView, images, texts and LinearLayout containers. Both inflate methods inflate the
 * layout and pass the root to bind. bind looks up each child by id in a fixed order and calls the
 * private constructor only after all lookups succeed, so every field of a returned binding is
 * non-null. Any absent id stops binding with a NullPointerException naming that id.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.LoadingIconView;
import com.zentelor.chancellor.view.SwitchButtonsView;

public final class NavigatorBasicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * One of two LoadingIconView fields: this one is bound to nav_bar_title_loading, and
   * navigatorLoading is bound to navigator_loading.
   */
  @NonNull
  public final LoadingIconView navBarTitleLoading;

  @NonNull
  public final SwitchButtonsView navButtons;

  @NonNull
  public final ImageView navRightImg;

  @NonNull
  public final ImageView navRightImg2;

  @NonNull
  public final TextView navbarRightText;

  /**
   * This is the same object as rootView, exposed under the bar's name.
   */
  @NonNull
  public final RelativeLayout navigationBar;

  @NonNull
  public final ImageView navigatorBack;

  @NonNull
  public final LinearLayout navigatorBackArea;

  /**
   * A LinearLayout despite the icon name; the ImageView is held in navigatorBack.
   */
  @NonNull
  public final LinearLayout navigatorBackIcon;

  @NonNull
  public final TextView navigatorBackText;

  @NonNull
  public final LinearLayout navigatorBackTextContainer;

  @NonNull
  public final TextView navigatorCenterText;

  @NonNull
  public final LinearLayout navigatorCenterTextContainer;

  @NonNull
  public final LoadingIconView navigatorLoading;

  @NonNull
  public final LinearLayout rightPart;

  @NonNull
  public final LinearLayout rightPart2;

  /**
   * Only bind calls this constructor, after every lookup has succeeded. Many parameters share a
   * type, so the argument order must match the call in bind; a swap would still compile.
   */
  private NavigatorBasicBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingIconView navBarTitleLoading, @NonNull SwitchButtonsView navButtons,
      @NonNull ImageView navRightImg, @NonNull ImageView navRightImg2,
      @NonNull TextView navbarRightText, @NonNull RelativeLayout navigationBar,
      @NonNull ImageView navigatorBack, @NonNull LinearLayout navigatorBackArea,
      @NonNull LinearLayout navigatorBackIcon, @NonNull TextView navigatorBackText,
      @NonNull LinearLayout navigatorBackTextContainer, @NonNull TextView navigatorCenterText,
      @NonNull LinearLayout navigatorCenterTextContainer,
      @NonNull LoadingIconView navigatorLoading, @NonNull LinearLayout rightPart,
      @NonNull LinearLayout rightPart2) {
    this.rootView = rootView;
    this.navBarTitleLoading = navBarTitleLoading;
    this.navButtons = navButtons;
    this.navRightImg = navRightImg;
    this.navRightImg2 = navRightImg2;
    this.navbarRightText = navbarRightText;
    this.navigationBar = navigationBar;
    this.navigatorBack = navigatorBack;
    this.navigatorBackArea = navigatorBackArea;
    this.navigatorBackIcon = navigatorBackIcon;
    this.navigatorBackText = navigatorBackText;
    this.navigatorBackTextContainer = navigatorBackTextContainer;
    this.navigatorCenterText = navigatorCenterText;
    this.navigatorCenterTextContainer = navigatorCenterTextContainer;
    this.navigatorLoading = navigatorLoading;
    this.rightPart = rightPart;
    this.rightPart2 = rightPart2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and stays detached.
   */
  @NonNull
  public static NavigatorBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigatorBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays false. The addView step below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.navigator_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also be called directly on a view inflated elsewhere, as long as its root is a
   * RelativeLayout and its tree has every id below.
   */
  @NonNull
  public static NavigatorBasicBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id on the missing view. For example,
    // if nav_buttons is absent, the message names nav_buttons even when later ids are missing too.
    missingId: {
      id = R.id.nav_bar_title_loading;
      LoadingIconView navBarTitleLoading = ViewBindings.findChildViewById(rootView, id);
      if (navBarTitleLoading == null) {
        break missingId;
      }

      id = R.id.nav_buttons;
      SwitchButtonsView navButtons = ViewBindings.findChildViewById(rootView, id);
      if (navButtons == null) {
        break missingId;
      }

      id = R.id.nav_right_img;
      ImageView navRightImg = ViewBindings.findChildViewById(rootView, id);
      if (navRightImg == null) {
        break missingId;
      }

      id = R.id.nav_right_img2;
      ImageView navRightImg2 = ViewBindings.findChildViewById(rootView, id);
      if (navRightImg2 == null) {
        break missingId;
      }

      id = R.id.navbar_right_text;
      TextView navbarRightText = ViewBindings.findChildViewById(rootView, id);
      if (navbarRightText == null) {
        break missingId;
      }

      // The root is reused rather than searched for, so this step neither changes id nor can
      // break. A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout navigationBar = (RelativeLayout) rootView;

      id = R.id.navigator_back;
      ImageView navigatorBack = ViewBindings.findChildViewById(rootView, id);
      if (navigatorBack == null) {
        break missingId;
      }

      id = R.id.navigator_back_area;
      LinearLayout navigatorBackArea = ViewBindings.findChildViewById(rootView, id);
      if (navigatorBackArea == null) {
        break missingId;
      }

      id = R.id.navigator_back_icon;
      LinearLayout navigatorBackIcon = ViewBindings.findChildViewById(rootView, id);
      if (navigatorBackIcon == null) {
        break missingId;
      }

      id = R.id.navigator_back_text;
      TextView navigatorBackText = ViewBindings.findChildViewById(rootView, id);
      if (navigatorBackText == null) {
        break missingId;
      }

      id = R.id.navigator_back_text_container;
      LinearLayout navigatorBackTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigatorBackTextContainer == null) {
        break missingId;
      }

      id = R.id.navigator_center_text;
      TextView navigatorCenterText = ViewBindings.findChildViewById(rootView, id);
      if (navigatorCenterText == null) {
        break missingId;
      }

      id = R.id.navigator_center_text_container;
      LinearLayout navigatorCenterTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigatorCenterTextContainer == null) {
        break missingId;
      }

      // navigator_loading is looked up after the center text ids, so it is reported only when all
      // earlier ids resolved.
      id = R.id.navigator_loading;
      LoadingIconView navigatorLoading = ViewBindings.findChildViewById(rootView, id);
      if (navigatorLoading == null) {
        break missingId;
      }

      id = R.id.right_part;
      LinearLayout rightPart = ViewBindings.findChildViewById(rootView, id);
      if (rightPart == null) {
        break missingId;
      }

      // right_part2 is the last lookup; reaching it means every earlier id resolved.
      id = R.id.right_part2;
      LinearLayout rightPart2 = ViewBindings.findChildViewById(rootView, id);
      if (rightPart2 == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned views.
      return new NavigatorBasicBinding((RelativeLayout) rootView, navBarTitleLoading, navButtons,
          navRightImg, navRightImg2, navbarRightText, navigationBar, navigatorBack,
          navigatorBackArea, navigatorBackIcon, navigatorBackText, navigatorBackTextContainer,
          navigatorCenterText, navigatorCenterTextContainer, navigatorLoading, rightPart,
          rightPart2);
    }
    // getResourceName turns the remaining id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
