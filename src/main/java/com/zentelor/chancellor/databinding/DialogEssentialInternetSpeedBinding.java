/*
 * Exposes the views of the dialog_essential_internet_speed layout as final fields: the next and
 * skip buttons, a forms container, a head block, a scroll view and a navigator include. The root
 * LinearLayout doubles as dialog. Instances come from inflate, which inflates and then binds, or
 * straight from bind on a root that is already inflated. bind checks the required children one
 * after another in a labelled block. On the first absent child it throws with that child's
 * resource name instead of returning a partly filled binding.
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

public final class DialogEssentialInternetSpeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonLarge buttonNext;

  @NonNull
  public final TextView buttonSkip;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout forms;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final ScrollView scrollView;

  private DialogEssentialInternetSpeedBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonLarge buttonNext, @NonNull TextView buttonSkip, @NonNull LinearLayout dialog,
      @NonNull LinearLayout forms, @NonNull HeadBlock headBlock,
      @NonNull NavigatorBasicBinding navigator, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.buttonSkip = buttonSkip;
    this.dialog = dialog;
    this.forms = forms;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEssentialInternetSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEssentialInternetSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching; the optional addView below attaches it, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_essential_internet_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEssentialInternetSpeedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before every search and nowhere else, which lets the error path after the
      // block know which view was absent.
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

      // The root must be a LinearLayout: it is cast here and again at construction, so any other
      // root type throws ClassCastException.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.forms;
      LinearLayout forms = ViewBindings.findChildViewById(rootView, id);
      if (forms == null) {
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
      // A found navigator view is wrapped in its own binding right away, so the field holds that
      // binding rather than the bare view.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new DialogEssentialInternetSpeedBinding((LinearLayout) rootView, buttonNext, buttonSkip,
          dialog, forms, headBlock, binding_navigator, scrollView);
    }
    // Error path: the numeric id is converted to a readable resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
