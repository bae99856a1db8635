/*
 * Binds the view_flows_tab_page_flow_aggr layout to typed fields. Unlike most bindings here, its
 * root is a NestedScrollView. inflate builds the tree and passes the root to bind, which resolves
 * six required descendants in a fixed order: a data container, a LoadingDataView, a title text
 * view and three list containers. The first that is missing aborts binding with a
 * NullPointerException naming its ID. Callers reach all the views through final public fields, and
 * getRoot returns the scroll view.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.LoadingDataView;

public final class ViewFlowsTabPageFlowAggrBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final LinearLayout dataContainer;

    @NonNull
    public final LoadingDataView noData;

    @NonNull
    public final TextView titleTopDevices;

    @NonNull
    public final LinearLayout topDestinations;

    @NonNull
    public final LinearLayout topDevices;

    @NonNull
    public final LinearLayout topFlows;

    private ViewFlowsTabPageFlowAggrBinding(@NonNull NestedScrollView rootView,
            @NonNull LinearLayout dataContainer, @NonNull LoadingDataView noData,
            @NonNull TextView titleTopDevices, @NonNull LinearLayout topDestinations,
            @NonNull LinearLayout topDevices, @NonNull LinearLayout topFlows) {
        this.rootView = rootView;
        this.dataContainer = dataContainer;
        this.noData = noData;
        this.titleTopDevices = titleTopDevices;
        this.topDestinations = topDestinations;
        this.topDevices = topDevices;
        this.topFlows = topFlows;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewFlowsTabPageFlowAggrBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewFlowsTabPageFlowAggrBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters during inflation; attaching happens below
        // when requested, so bind always gets the NestedScrollView root.
        View root = inflater.inflate(R.layout.view_flows_tab_page_flow_aggr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewFlowsTabPageFlowAggrBinding bind(@NonNull View rootView) {
        // Assigned immediately before each lookup, so after any break it names the failing view.
        // Reordering the lookups changes which ID is reported when several are missing.
        int id;
        missingId: {
            id = R.id.data_container;
            // findChildViewById searches below the scroll view root, so data_container must be a
            // descendant; an ID on the root itself would not match.
            LinearLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
            if (dataContainer == null) {
                break missingId;
            }

            id = R.id.no_data;
            // Narrowed to LoadingDataView on assignment, so a view with this ID of another class
            // throws ClassCastException instead of breaking out.
            LoadingDataView noData = ViewBindings.findChildViewById(rootView, id);
            if (noData == null) {
                break missingId;
            }

            id = R.id.title_top_devices;
            TextView titleTopDevices = ViewBindings.findChildViewById(rootView, id);
            if (titleTopDevices == null) {
                break missingId;
            }

            id = R.id.top_destinations;
            LinearLayout topDestinations = ViewBindings.findChildViewById(rootView, id);
            if (topDestinations == null) {
                break missingId;
            }

            id = R.id.top_devices;
            LinearLayout topDevices = ViewBindings.findChildViewById(rootView, id);
            if (topDevices == null) {
                break missingId;
            }

            id = R.id.top_flows;
            // Last of the six checks; reaching the return means every required ID resolved to a
            // view of its declared type.
            LinearLayout topFlows = ViewBindings.findChildViewById(rootView, id);
            if (topFlows == null) {
                break missingId;
            }

            // The root is cast to NestedScrollView, not LinearLayout, so the layout's root must be
            // that class or this throws ClassCastException.
            return new ViewFlowsTabPageFlowAggrBinding((NestedScrollView) rootView, dataContainer,
                    noData, titleTopDevices, topDestinations, topDevices, topFlows);
        }
        // Example: if data_container, no_data and title_top_devices exist but top_destinations
        // does not, id is R.id.top_destinations and the last two lookups never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
