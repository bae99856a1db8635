/*
 * Binds the views of the dialog_essential_data_usage layout to final fields: the next and skip
 * buttons, a data-plan field with units, a date row, a head block, the form and options
 * containers, a scroll view and a navigator include. inflate builds the view tree and bind fills
 * every field in one pass, checking each looked-up view for null before the constructor runs. The
 * root LinearLayout also serves as the dialog field. The navigator child is stored as a
 * NavigatorBasicBinding rather than as a raw view.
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
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.EditTextWithUnitsView;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogEssentialDataUsageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonLarge buttonNext;

  @NonNull
  public final TextView buttonSkip;

  @NonNull
  public final EditTextWithUnitsView dataUsagePlan;

  @NonNull
  public final ClickableRowItemView date;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final HeadBlock headBlock;

  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final ScrollView scrollView;

  private DialogEssentialDataUsageBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonLarge buttonNext, @NonNull TextView buttonSkip,
      @NonNull EditTextWithUnitsView dataUsagePlan, @NonNull ClickableRowItemView date,
      @NonNull LinearLayout dialog, @NonNull LinearLayout formContainer,
      @NonNull HeadBlock headBlock, @NonNull NavigatorBasicBinding navigator,
      @NonNull LinearLayout optionsContainer, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.buttonSkip = buttonSkip;
    this.dataUsagePlan = dataUsagePlan;
    this.date = date;
    this.dialog = dialog;
    this.formContainer = formContainer;
    this.headBlock = headBlock;
    this.navigator = navigator;
    this.optionsContainer = optionsContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEssentialDataUsageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEssentialDataUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached; when attachToParent is true the root is added to parent
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_essential_data_usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEssentialDataUsageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup first stores its id in the shared variable, so a break leaves id naming
      // exactly the missing view for the error message. Lookups run in field order and stop at the
      // first gap: with date missing, form_container and every later id are never searched.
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

      id = R.id.data_usage_plan;
      EditTextWithUnitsView dataUsagePlan = ViewBindings.findChildViewById(rootView, id);
      if (dataUsagePlan == null) {
        break missingId;
      }

      id = R.id.date;
      ClickableRowItemView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.form_container;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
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
      // The navigator layout is bound only after its root view has been found, so
      // NavigatorBasicBinding.bind never receives null from here.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new DialogEssentialDataUsageBinding((LinearLayout) rootView, buttonNext, buttonSkip,
          dataUsagePlan, date, dialog, formContainer, headBlock, binding_navigator,
          optionsContainer, scrollView);
    }
    // This line is reached only through a break. getResourceName turns the int id into its full
    // resource name, giving a message like "Missing required view with ID: ...:id/date" instead of
    // a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
