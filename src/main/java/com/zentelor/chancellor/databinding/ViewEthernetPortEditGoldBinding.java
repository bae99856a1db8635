/*
 * Binds the view_ethernet_port_edit_gold layout to typed fields. Either inflate method builds the
 * view tree and passes its root to bind. bind looks up each required child by ID and throws a
 * NullPointerException naming the first one it cannot find; otherwise it wraps the views in one
 * immutable holder. The root LinearLayout is exposed both through getRoot and as viewContainer, so
 * the two refer to the same object.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;

public final class ViewEthernetPortEditGoldBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView portConsole;

    @NonNull
    public final LinearLayout portsContainer;

    @NonNull
    public final LinearLayout viewContainer;

    private ViewEthernetPortEditGoldBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView portConsole, @NonNull LinearLayout portsContainer,
            @NonNull LinearLayout viewContainer) {
        this.rootView = rootView;
        this.portConsole = portConsole;
        this.portsContainer = portsContainer;
        this.viewContainer = viewContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewEthernetPortEditGoldBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewEthernetPortEditGoldBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets the parent supply the root's layout
        // parameters. Attaching afterwards by hand means bind always receives the layout's own
        // root, not the parent that the inflater returns when it attaches.
        View root = inflater.inflate(R.layout.view_ethernet_port_edit_gold, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewEthernetPortEditGoldBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so that after a break it still holds the ID
        // whose lookup failed. Each assignment must come before its lookup for the error message
        // to name the right view.
        int id;
        missingId: {
            id = R.id.port_console;
            ImageView portConsole = ViewBindings.findChildViewById(rootView, id);
            if (portConsole == null) {
                break missingId;
            }

            id = R.id.ports_container;
            LinearLayout portsContainer = ViewBindings.findChildViewById(rootView, id);
            if (portsContainer == null) {
                break missingId;
            }

            // No lookup is needed because the root itself serves as the view container. This cast,
            // like the one in the return below, throws ClassCastException if the layout's root is
            // not a LinearLayout.
            LinearLayout viewContainer = (LinearLayout) rootView;

            return new ViewEthernetPortEditGoldBinding((LinearLayout) rootView, portConsole,
                    portsContainer, viewContainer);
        }
        // Example: if port_console is found but ports_container is not, id holds
        // R.id.ports_container, and the message ends with its full resource name in
        // package:id/ports_container form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
