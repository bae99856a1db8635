/*
 * Binds the view_ethernet_port_for_bond_edit layout to typed fields. inflate builds the tree and
 * passes its root to bind. The root LinearLayout serves as bondContainer, while an error-message
 * container and a ports container are looked up by ID among its descendants. The first missing ID
 * ends binding with a NullPointerException that names it.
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

public final class ViewEthernetPortForBondEditBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout bondContainer;

    @NonNull
    public final LinearLayout errorMessageContainer;

    @NonNull
    public final LinearLayout portsViewContainer;

    private ViewEthernetPortForBondEditBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout bondContainer, @NonNull LinearLayout errorMessageContainer,
            @NonNull LinearLayout portsViewContainer) {
        this.rootView = rootView;
        this.bondContainer = bondContainer;
        this.errorMessageContainer = errorMessageContainer;
        this.portsViewContainer = portsViewContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewEthernetPortForBondEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewEthernetPortForBondEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // As in the other bindings, attachment is done after inflation so that bind always works
        // on the layout's root rather than on the parent.
        View root = inflater.inflate(R.layout.view_ethernet_port_for_bond_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewEthernetPortForBondEditBinding bind(@NonNull View rootView) {
        // id stays unassigned while the root is cast, which is safe because the error path is
        // reached only through a break after id has been set.
        int id;
        missingId: {
            // This cast runs before any lookup, so a root of the wrong type throws
            // ClassCastException even if both required children are missing.
            LinearLayout bondContainer = (LinearLayout) rootView;

            id = R.id.error_message_container;
            // Checked before ports_view_container; if both are absent, only
            // error_message_container appears in the message.
            LinearLayout errorMessageContainer = ViewBindings.findChildViewById(rootView, id);
            if (errorMessageContainer == null) {
                break missingId;
            }

            id = R.id.ports_view_container;
            LinearLayout portsViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (portsViewContainer == null) {
                break missingId;
            }

            // bondContainer and rootView are the same object cast twice, so layout changes through
            // either field affect one view.
            return new ViewEthernetPortForBondEditBinding((LinearLayout) rootView, bondContainer,
                    errorMessageContainer, portsViewContainer);
        }
        // Example: with error_message_container present and ports_view_container absent, id holds
        // R.id.ports_view_container when this line builds the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
