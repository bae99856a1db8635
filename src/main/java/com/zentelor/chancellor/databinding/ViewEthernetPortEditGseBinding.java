/*
 * Binds the view_ethernet_port_edit_gse layout to typed fields. inflate builds the tree and passes
 * its root to bind. bind needs only one lookup, for the ports container; it fails with a
 * NullPointerException naming that ID if the view is absent. The root LinearLayout doubles as
 * viewContainer, so getRoot and viewContainer return the same view.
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

public final class ViewEthernetPortEditGseBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout portsContainer;

    @NonNull
    public final LinearLayout viewContainer;

    private ViewEthernetPortEditGseBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout portsContainer, @NonNull LinearLayout viewContainer) {
        this.rootView = rootView;
        this.portsContainer = portsContainer;
        this.viewContainer = viewContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewEthernetPortEditGseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewEthernetPortEditGseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters; when attachToParent is true the root is
        // added manually below, and bind still receives the inflated root.
        View root = inflater.inflate(R.layout.view_ethernet_port_edit_gse, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewEthernetPortEditGseBinding bind(@NonNull View rootView) {
        // Set just before the lookup so the failure branch after the block can turn it into a
        // resource name.
        int id;
        missingId: {
            id = R.id.ports_container;
            // The search covers the root's descendants only, so ports_container must be an ID
            // inside the layout, not on its root.
            LinearLayout portsContainer = ViewBindings.findChildViewById(rootView, id);
            if (portsContainer == null) {
                break missingId;
            }

            // The root is reused as the view container with no search, which makes this cast fail
            // with ClassCastException if the layout's root is another view type.
            LinearLayout viewContainer = (LinearLayout) rootView;

            return new ViewEthernetPortEditGseBinding((LinearLayout) rootView, portsContainer, viewContainer);
        }
        // Reached only when ports_container is missing; the message then reads "Missing required
        // view with ID: " followed by that ID's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
