/*
 * Wraps the dialog_alarm_detail layout in typed references to its sections, titles, containers,
 * row items, a RecyclerView and two included layouts. inflate builds the tree and hands the root
 * to bind, which resolves every required id one after another, binds the included
 * button_release_quarantine_container and navigator layouts through their own binding classes, and
 * calls the private constructor only when every lookup succeeds. Here the root is a LinearLayout
 * and is also exposed as dialog, so getRoot and dialog return the same object. A missing child
 * ends bind with a NullPointerException naming that id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;

public final class DialogAlarmDetailBinding implements ViewBinding {
    /**
     * Root of the inflated tree; the same LinearLayout is stored in dialog.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout alarmActionContainer;

    @NonNull
    public final ImageView alarmIcon;

    @NonNull
    public final TextView alarmMessage;

    @NonNull
    public final TextView alarmTitle;

    /**
     * Binding of the included release-quarantine layout, so its views are read through that
     * binding's fields rather than found here.
     */
    @NonNull
    public final AlarmActionButtonReleaseQuarantineBinding buttonReleaseQuarantineContainer;

    @NonNull
    public final LinearLayout chartContainer;

    /**
     * Found with the Material library's container id rather than an app id, so the layout's view
     * must carry that id for bind to succeed.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final LinearLayout dataFlowSection;

    @NonNull
    public final LinearLayout dataUsageSection;

    @NonNull
    public final TextView dataflowMessage;

    @NonNull
    public final LinearLayout destContainer;

    @NonNull
    public final LinearLayout destSection;

    @NonNull
    public final TextView destTitle;

    @NonNull
    public final LinearLayout deviceContainer;

    @NonNull
    public final LinearLayout deviceInfoSection;

    @NonNull
    public final TextView deviceTitle;

    /**
     * Not looked up: bind stores the root here, so changing the root's type in the layout breaks
     * both this field and getRoot.
     */
    @NonNull
    public final LinearLayout dialog;

    @NonNull
    public final LinearLayout extraMessageContainer;

    @NonNull
    public final LinearLayout flowDestContainer;

    /**
     * flowDestDataTotal and flowDestDuration are ClickableRowItemView instances; if the layout
     * gives these ids another view type, bind fails with ClassCastException.
     */
    @NonNull
    public final ClickableRowItemView flowDestDataTotal;

    @NonNull
    public final ClickableRowItemView flowDestDuration;

    @NonNull
    public final LinearLayout flowDestSection;

    @NonNull
    public final LinearLayout footerDivideLine;

    /**
     * Declared as a RelativeLayout, unlike the LinearLayout sections, so the layout must keep that
     * type for formatted_container.
     */
    @NonNull
    public final RelativeLayout formattedContainer;

    /**
     * Binding of the included navigator layout; its views come from NavigatorBasicBinding's
     * fields.
     */
    @NonNull
    public final NavigatorBasicBinding navigator;

    @NonNull
    public final LinearLayout operationSection;

    /**
     * bind only locates this RecyclerView; no adapter or layout manager is set in this class, so
     * callers supply them before it can show items.
     */
    @NonNull
    public final RecyclerView rawRecycler;

    @NonNull
    public final LinearLayout summarySection;

    @NonNull
    public final TextView timeDescription;

    @NonNull
    public final LinearLayout upnpContainer;

    @NonNull
    public final LinearLayout upnpSection;

    @NonNull
    public final LinearLayout vpnConnectContainer;

    @NonNull
    public final LinearLayout vpnConnectInfoSection;

    /**
     * Parameters follow the same order as the fields; many share the LinearLayout or TextView
     * type, so a misplaced argument at the call in bind still compiles and silently binds a field
     * to the wrong view.
     */
    private DialogAlarmDetailBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout alarmActionContainer, @NonNull ImageView alarmIcon,
            @NonNull TextView alarmMessage, @NonNull TextView alarmTitle,
            @NonNull AlarmActionButtonReleaseQuarantineBinding buttonReleaseQuarantineContainer,
            @NonNull LinearLayout chartContainer, @NonNull LinearLayout container,
            @NonNull LinearLayout dataFlowSection, @NonNull LinearLayout dataUsageSection,
            @NonNull TextView dataflowMessage, @NonNull LinearLayout destContainer,
            @NonNull LinearLayout destSection, @NonNull TextView destTitle,
            @NonNull LinearLayout deviceContainer, @NonNull LinearLayout deviceInfoSection,
            @NonNull TextView deviceTitle, @NonNull LinearLayout dialog,
            @NonNull LinearLayout extraMessageContainer, @NonNull LinearLayout flowDestContainer,
            @NonNull ClickableRowItemView flowDestDataTotal,
            @NonNull ClickableRowItemView flowDestDuration, @NonNull LinearLayout flowDestSection,
            @NonNull LinearLayout footerDivideLine, @NonNull RelativeLayout formattedContainer,
            @NonNull NavigatorBasicBinding navigator, @NonNull LinearLayout operationSection,
            @NonNull RecyclerView rawRecycler, @NonNull LinearLayout summarySection,
            @NonNull TextView timeDescription, @NonNull LinearLayout upnpContainer,
            @NonNull LinearLayout upnpSection, @NonNull LinearLayout vpnConnectContainer,
            @NonNull LinearLayout vpnConnectInfoSection) {
        this.rootView = rootView;
        this.alarmActionContainer = alarmActionContainer;
        this.alarmIcon = alarmIcon;
        this.alarmMessage = alarmMessage;
        this.alarmTitle = alarmTitle;
        this.buttonReleaseQuarantineContainer = buttonReleaseQuarantineContainer;
        this.chartContainer = chartContainer;
        this.container = container;
        this.dataFlowSection = dataFlowSection;
        this.dataUsageSection = dataUsageSection;
        this.dataflowMessage = dataflowMessage;
        this.destContainer = destContainer;
        this.destSection = destSection;
        this.destTitle = destTitle;
        this.deviceContainer = deviceContainer;
        this.deviceInfoSection = deviceInfoSection;
        this.deviceTitle = deviceTitle;
        this.dialog = dialog;
        this.extraMessageContainer = extraMessageContainer;
        this.flowDestContainer = flowDestContainer;
        this.flowDestDataTotal = flowDestDataTotal;
        this.flowDestDuration = flowDestDuration;
        this.flowDestSection = flowDestSection;
        this.footerDivideLine = footerDivideLine;
        this.formattedContainer = formattedContainer;
        this.navigator = navigator;
        this.operationSection = operationSection;
        this.rawRecycler = rawRecycler;
        this.summarySection = summarySection;
        this.timeDescription = timeDescription;
        this.upnpContainer = upnpContainer;
        this.upnpSection = upnpSection;
        this.vpnConnectContainer = vpnConnectContainer;
        this.vpnConnectInfoSection = vpnConnectInfoSection;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same object as the dialog field.
        return rootView;
    }

    @NonNull
    public static DialogAlarmDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAlarmDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach, because with attach true it would return the
        // parent instead of the new root; passing parent still gives the root layout parameters
        // derived from it.
        View root = inflater.inflate(R.layout.dialog_alarm_detail, parent, false);
        // With attachToParent true and a null parent, the addView call throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Attaching happens before bind, so if a view is missing the exception leaves the root
        // already added to parent.
        return bind(root);
    }

    @NonNull
    public static DialogAlarmDetailBinding bind(@NonNull View rootView) {
        // Each missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // Lookups run in the order below and the first id not found ends the search, so only
            // one missing view is reported per failure and later ids go unchecked. Each call
            // repeats every search over the children's subtrees.
            id = R.id.alarm_action_container;
            LinearLayout alarmActionContainer = ViewBindings.findChildViewById(rootView, id);
            if (alarmActionContainer == null) {
                break missingId;
            }

            id = R.id.alarm_icon;
            ImageView alarmIcon = ViewBindings.findChildViewById(rootView, id);
            if (alarmIcon == null) {
                break missingId;
            }

            id = R.id.alarm_message;
            TextView alarmMessage = ViewBindings.findChildViewById(rootView, id);
            if (alarmMessage == null) {
                break missingId;
            }

            id = R.id.alarm_title;
            TextView alarmTitle = ViewBindings.findChildViewById(rootView, id);
            if (alarmTitle == null) {
                break missingId;
            }

            id = R.id.button_release_quarantine_container;
            // Found as a plain View and handed to the included layout's own bind, which checks
            // that layout's children in turn and can throw its own missing-view error.
            View buttonReleaseQuarantineContainer = ViewBindings.findChildViewById(rootView, id);
            if (buttonReleaseQuarantineContainer == null) {
                break missingId;
            }
            AlarmActionButtonReleaseQuarantineBinding binding_buttonReleaseQuarantineContainer = AlarmActionButtonReleaseQuarantineBinding.bind(buttonReleaseQuarantineContainer);

            id = R.id.chart_container;
            LinearLayout chartContainer = ViewBindings.findChildViewById(rootView, id);
            if (chartContainer == null) {
                break missingId;
            }

            // This id belongs to the Material library's R class; the lookup otherwise works like
            // the app ids.
            id = com.google.android.material.R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.data_flow_section;
            LinearLayout dataFlowSection = ViewBindings.findChildViewById(rootView, id);
            if (dataFlowSection == null) {
                break missingId;
            }

            id = R.id.data_usage_section;
            LinearLayout dataUsageSection = ViewBindings.findChildViewById(rootView, id);
            if (dataUsageSection == null) {
                break missingId;
            }

            id = R.id.dataflow_message;
            TextView dataflowMessage = ViewBindings.findChildViewById(rootView, id);
            if (dataflowMessage == null) {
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

            id = R.id.dest_title;
            TextView destTitle = ViewBindings.findChildViewById(rootView, id);
            if (destTitle == null) {
                break missingId;
            }

            id = R.id.device_container;
            LinearLayout deviceContainer = ViewBindings.findChildViewById(rootView, id);
            if (deviceContainer == null) {
                break missingId;
            }

            id = R.id.device_info_section;
            LinearLayout deviceInfoSection = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfoSection == null) {
                break missingId;
            }

            id = R.id.device_title;
            TextView deviceTitle = ViewBindings.findChildViewById(rootView, id);
            if (deviceTitle == null) {
                break missingId;
            }

            // The root doubles as dialog. This cast runs after the earlier lookups, so a tree
            // missing alarm_icon reports that id even if its root is not a LinearLayout; with
            // every earlier view present, a non-LinearLayout root throws ClassCastException here.
            LinearLayout dialog = (LinearLayout) rootView;

            id = R.id.extra_message_container;
            LinearLayout extraMessageContainer = ViewBindings.findChildViewById(rootView, id);
            if (extraMessageContainer == null) {
                break missingId;
            }

            id = R.id.flow_dest_container;
            LinearLayout flowDestContainer = ViewBindings.findChildViewById(rootView, id);
            if (flowDestContainer == null) {
                break missingId;
            }

            id = R.id.flow_dest_data_total;
            // A view with this id that is not a ClickableRowItemView makes this assignment throw
            // ClassCastException.
            ClickableRowItemView flowDestDataTotal = ViewBindings.findChildViewById(rootView, id);
            if (flowDestDataTotal == null) {
                break missingId;
            }

            id = R.id.flow_dest_duration;
            ClickableRowItemView flowDestDuration = ViewBindings.findChildViewById(rootView, id);
            if (flowDestDuration == null) {
                break missingId;
            }

            id = R.id.flow_dest_section;
            LinearLayout flowDestSection = ViewBindings.findChildViewById(rootView, id);
            if (flowDestSection == null) {
                break missingId;
            }

            id = R.id.footer_divide_line;
            LinearLayout footerDivideLine = ViewBindings.findChildViewById(rootView, id);
            if (footerDivideLine == null) {
                break missingId;
            }

            id = R.id.formatted_container;
            // The RelativeLayout type must match the layout's formatted_container or this
            // assignment throws ClassCastException.
            RelativeLayout formattedContainer = ViewBindings.findChildViewById(rootView, id);
            if (formattedContainer == null) {
                break missingId;
            }

            id = R.id.navigator;
            View navigator = ViewBindings.findChildViewById(rootView, id);
            if (navigator == null) {
                break missingId;
            }
            // The navigator include gets its own binding; a view missing inside it makes
            // NavigatorBasicBinding.bind throw before the remaining ids here are checked.
            NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

            id = R.id.operation_section;
            LinearLayout operationSection = ViewBindings.findChildViewById(rootView, id);
            if (operationSection == null) {
                break missingId;
            }

            id = R.id.raw_recycler;
            // The view must be a RecyclerView for the assignment to succeed.
            RecyclerView rawRecycler = ViewBindings.findChildViewById(rootView, id);
            if (rawRecycler == null) {
                break missingId;
            }

            id = R.id.summary_section;
            LinearLayout summarySection = ViewBindings.findChildViewById(rootView, id);
            if (summarySection == null) {
                break missingId;
            }

            id = R.id.time_description;
            TextView timeDescription = ViewBindings.findChildViewById(rootView, id);
            if (timeDescription == null) {
                break missingId;
            }

            id = R.id.upnp_container;
            LinearLayout upnpContainer = ViewBindings.findChildViewById(rootView, id);
            if (upnpContainer == null) {
                break missingId;
            }

            id = R.id.upnp_section;
            LinearLayout upnpSection = ViewBindings.findChildViewById(rootView, id);
            if (upnpSection == null) {
                break missingId;
            }

            id = R.id.vpn_connect_container;
            LinearLayout vpnConnectContainer = ViewBindings.findChildViewById(rootView, id);
            if (vpnConnectContainer == null) {
                break missingId;
            }

            id = R.id.vpn_connect_info_section;
            LinearLayout vpnConnectInfoSection = ViewBindings.findChildViewById(rootView, id);
            if (vpnConnectInfoSection == null) {
                break missingId;
            }

            // The root is cast again for the constructor; it is the same object already stored in
            // dialog.
            return new DialogAlarmDetailBinding((LinearLayout) rootView, alarmActionContainer,
                    alarmIcon, alarmMessage, alarmTitle, binding_buttonReleaseQuarantineContainer,
                    chartContainer, container, dataFlowSection, dataUsageSection, dataflowMessage,
                    destContainer, destSection, destTitle, deviceContainer, deviceInfoSection,
                    deviceTitle, dialog, extraMessageContainer, flowDestContainer,
                    flowDestDataTotal, flowDestDuration, flowDestSection, footerDivideLine,
                    formattedContainer, binding_navigator, operationSection, rawRecycler,
                    summarySection, timeDescription, upnpContainer, upnpSection,
                    vpnConnectContainer, vpnConnectInfoSection);
        }
        // Reached only through a break, with id holding the failed lookup; getResourceName turns
        // it into a package-qualified name of the form package:id/entry.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception leaves bind and therefore also both inflate overloads.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
