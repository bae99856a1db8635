/*
 * Maps the dialog_flow_detail layout to twenty-two typed fields plus the root. The fields cover
 * summary, device, destination, operation, transfer and block-reason sections, a country icon, a
 * RecyclerView and a ScrollView. Callers get an instance from an inflate overload or from bind on
 * an existing root. bind performs twenty-one id lookups in field order, takes the LinearLayout
 * root itself as the dialog field, wraps the included navigator in NavigatorBasicBinding, and
 * stops at the first missing id with a NullPointerException. Because the constructor is private,
 * every instance has all of its views present.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class DialogFlowDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView blockReason;

  @NonNull
  public final LinearLayout blockReasonSection;

  @NonNull
  public final ImageView countryIcon;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout destContainer;

  @NonNull
  public final LinearLayout destSection;

  @NonNull
  public final LinearLayout deviceContainer;

  @NonNull
  public final LinearLayout deviceSection;

  /**
   * Same object as rootView; bind casts the root into this field instead of searching for it.
   */
  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final LinearLayout flowDetailContainer;

  @NonNull
  public final RelativeLayout formattedContainer;

  /**
   * A nested binding for the included navigator layout; its view is found by id and then handed to
   * NavigatorBasicBinding.bind.
   */
  @NonNull
  public final NavigatorBasicBinding navigator;

  @NonNull
  public final LinearLayout operationContainer;

  @NonNull
  public final LinearLayout operationSection;

  @NonNull
  public final RecyclerView rawRecycler;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout summarySection;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView timeDescription;

  @NonNull
  public final TextView titleDest;

  @NonNull
  public final TextView titleDevice;

  @NonNull
  public final LinearLayout transferSection;

  /**
   * Private, so instances come only from bind, which has already confirmed every argument was
   * found.
   */
  private DialogFlowDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView blockReason,
      @NonNull LinearLayout blockReasonSection, @NonNull ImageView countryIcon,
      @NonNull TextView description, @NonNull LinearLayout destContainer,
      @NonNull LinearLayout destSection, @NonNull LinearLayout deviceContainer,
      @NonNull LinearLayout deviceSection, @NonNull LinearLayout dialog,
      @NonNull LinearLayout flowDetailContainer, @NonNull RelativeLayout formattedContainer,
      @NonNull NavigatorBasicBinding navigator, @NonNull LinearLayout operationContainer,
      @NonNull LinearLayout operationSection, @NonNull RecyclerView rawRecycler,
      @NonNull ScrollView scrollView, @NonNull LinearLayout summarySection,
      @NonNull TextView textTitle, @NonNull TextView timeDescription, @NonNull TextView titleDest,
      @NonNull TextView titleDevice, @NonNull LinearLayout transferSection) {
    this.rootView = rootView;
    this.blockReason = blockReason;
    this.blockReasonSection = blockReasonSection;
    this.countryIcon = countryIcon;
    this.description = description;
    this.destContainer = destContainer;
    this.destSection = destSection;
    this.deviceContainer = deviceContainer;
    this.deviceSection = deviceSection;
    this.dialog = dialog;
    this.flowDetailContainer = flowDetailContainer;
    this.formattedContainer = formattedContainer;
    this.navigator = navigator;
    this.operationContainer = operationContainer;
    this.operationSection = operationSection;
    this.rawRecycler = rawRecycler;
    this.scrollView = scrollView;
    this.summarySection = summarySection;
    this.textTitle = textTitle;
    this.timeDescription = timeDescription;
    this.titleDest = titleDest;
    this.titleDevice = titleDevice;
    this.transferSection = transferSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root carries no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and addView below does the attaching, so this call returns the
    // layout root that bind expects.
    View root = inflater.inflate(R.layout.dialog_flow_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // The labeled break works as an early exit: a failed lookup jumps past the return to the error
    // code below, with id still holding the id that failed.
    missingId: {
      id = R.id.block_reason;
      // The generic lookup casts to TextView; a view with this id of another class throws
      // ClassCastException rather than reaching the missing-view message.
      TextView blockReason = ViewBindings.findChildViewById(rootView, id);
      if (blockReason == null) {
        break missingId;
      }

      id = R.id.block_reason_section;
      LinearLayout blockReasonSection = ViewBindings.findChildViewById(rootView, id);
      if (blockReasonSection == null) {
        break missingId;
      }

      id = R.id.country_icon;
      ImageView countryIcon = ViewBindings.findChildViewById(rootView, id);
      if (countryIcon == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.dest_container;
      LinearLayout destContainer = ViewBindings.findChildViewById(rootView, id);
      if (destContainer == null) {
        break missingId;
      }

      id = R.id.dest_section;
      LinearLayout destSection = ViewBindings.findChildViewById(rootView, id);
      if (destSection == null) {
        break missingId;
      }

      id = R.id.device_container;
      LinearLayout deviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceContainer == null) {
        break missingId;
      }

      id = R.id.device_section;
      LinearLayout deviceSection = ViewBindings.findChildViewById(rootView, id);
      if (deviceSection == null) {
        break missingId;
      }

      // By this point eight lookups have succeeded; the root cast sits here only because dialog
      // falls between device_section and flow_detail_container in field order.
      LinearLayout dialog = (LinearLayout) rootView;

      id = R.id.flow_detail_container;
      LinearLayout flowDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (flowDetailContainer == null) {
        break missingId;
      }

      id = R.id.formatted_container;
      RelativeLayout formattedContainer = ViewBindings.findChildViewById(rootView, id);
      if (formattedContainer == null) {
        break missingId;
      }

      id = R.id.navigator;
      View navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }
      // Any exception from the navigator binding's bind propagates out of this method, and the
      // remaining ids are then never looked up.
      NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

      id = R.id.operation_container;
      LinearLayout operationContainer = ViewBindings.findChildViewById(rootView, id);
      if (operationContainer == null) {
        break missingId;
      }

      id = R.id.operation_section;
      LinearLayout operationSection = ViewBindings.findChildViewById(rootView, id);
      if (operationSection == null) {
        break missingId;
      }

      id = R.id.raw_recycler;
      RecyclerView rawRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rawRecycler == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.summary_section;
      LinearLayout summarySection = ViewBindings.findChildViewById(rootView, id);
      if (summarySection == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.time_description;
      TextView timeDescription = ViewBindings.findChildViewById(rootView, id);
      if (timeDescription == null) {
        break missingId;
      }

      id = R.id.title_dest;
      TextView titleDest = ViewBindings.findChildViewById(rootView, id);
      if (titleDest == null) {
        break missingId;
      }

      id = R.id.title_device;
      TextView titleDevice = ViewBindings.findChildViewById(rootView, id);
      if (titleDevice == null) {
        break missingId;
      }

      id = R.id.transfer_section;
      LinearLayout transferSection = ViewBindings.findChildViewById(rootView, id);
      if (transferSection == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; many neighbours share LinearLayout or
      // TextView, so a swapped pair would still compile but wire the wrong view to a field.
      return new DialogFlowDetailBinding((LinearLayout) rootView, blockReason, blockReasonSection,
          countryIcon, description, destContainer, destSection, deviceContainer, deviceSection,
          dialog, flowDetailContainer, formattedContainer, binding_navigator, operationContainer,
          operationSection, rawRecycler, scrollView, summarySection, textTitle, timeDescription,
          titleDest, titleDevice, transferSection);
    }
    // With description missing, for example, the message ends in :id/description, and later ids
    // such as transfer_section are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
