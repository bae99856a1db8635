/*
 * Maps the dialog_essential_family layout onto fields: the next and skip buttons, two
 * IconTwoRowsSwitchCardView cards (family and safeSearch), a head block, a scroll view and a
 * navigator include. The root LinearLayout is also stored as dialog. Callers get an instance from
 * inflate, which inflates and then calls bind, or from bind on a root that already exists. bind
 * resolves the children in a fixed order and fails on the first missing one. The navigator child
 * is wrapped in its own NavigatorBasicBinding before the constructor runs.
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
import com.zentelor.chancellor.view.IconTwoRowsSwitchCardView;

public final class DialogEssentialFamilyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonLarge buttonNext;

  @NonNull
  public final TextView buttonSkip;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final IconTwoRowsSwitchCardView family;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final IconTwoRowsSwitchCardView safeSearch;

  @NonNull
  public final ScrollView scrollView;

  private DialogEssentialFamilyBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonLarge buttonNext, @NonNull TextView buttonSkip, @NonNull LinearLayout dialog,
      @NonNull IconTwoRowsSwitchCardView family, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull IconTwoRowsSwitchCardView safeSearch,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.buttonSkip = buttonSkip;
    this.dialog = dialog;
    this.family = family;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.safeSearch = safeSearch;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEssentialFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEssentialFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested, because the addView below does the
    // attaching. With a null parent that step would throw, so attachToParent true needs a parent.
    View root = inflater.inflate(R.layout.dialog_essential_family, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEssentialFamilyBinding bind(@NonNull View rootView) {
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

      LinearLayout dialog = (LinearLayout) rootView;

      // family and safeSearch share a view type but have separate ids, so each is found and
      // checked on its own. A layout missing only safe_search still fails, after the navigator has
      // already been bound.
      id = R.id.family;
      IconTwoRowsSwitchCardView family = ViewBindings.findChildViewById(rootView, id);
      if (family == null) {
        break missingId;
      }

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

      id = R.id.safe_search;
      IconTwoRowsSwitchCardView safeSearch = ViewBindings.findChildViewById(rootView, id);
      if (safeSearch == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; the same root object is passed twice,
      // as rootView and as dialog.
      return new DialogEssentialFamilyBinding((LinearLayout) rootView, buttonNext, buttonSkip,
          dialog, family, headBlock, binding_navigator, safeSearch, scrollView);
    }
    // The labelled block is left only by break, so id names the missing view, and its resource
    // name forms the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
