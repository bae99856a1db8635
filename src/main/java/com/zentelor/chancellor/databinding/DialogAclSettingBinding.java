/*
 * Binds the ACL settings dialog: a FrameLayout root that also serves as the dialog shadow. It
 * holds a rounded dialog panel with an ACL switch row, a diagnostics row, a done text and an other
 * section. bind searches for the five child views in field order and returns a binding only when
 * every one is found. The first missing ID is reported by resource name in a NullPointerException.
 * The two inflate overloads build the view tree, optionally attach it, and feed it to bind.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogAclSettingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ClickableRowItemSwitchView aclEnabler;

    @NonNull
    public final ClickableRowItemView diagnostics;

    @NonNull
    public final RoundLinearLayout dialog;

    /**
     * Same object as the root, so getRoot and this field return the same FrameLayout.
     */
    @NonNull
    public final FrameLayout dialogShadow;

    @NonNull
    public final TextView done;

    @NonNull
    public final LinearLayout other;

    private DialogAclSettingBinding(@NonNull FrameLayout rootView,
            @NonNull ClickableRowItemSwitchView aclEnabler, @NonNull ClickableRowItemView diagnostics,
            @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow, @NonNull TextView done,
            @NonNull LinearLayout other) {
        this.rootView = rootView;
        this.aclEnabler = aclEnabler;
        this.diagnostics = diagnostics;
        this.dialog = dialog;
        this.dialogShadow = dialogShadow;
        this.done = done;
        this.other = other;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAclSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAclSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_acl_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAclSettingBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing view can be reported by name.
        int id;
        // id is assigned before every break, which lets the code after the block read it. Lookups
        // stop at the first absent view: with acl_enabler and diagnostics present but dialog
        // absent, the message names dialog, and done and other are never searched.
        missingId: {
            id = R.id.acl_enabler;
            ClickableRowItemSwitchView aclEnabler = ViewBindings.findChildViewById(rootView, id);
            if (aclEnabler == null) {
                break missingId;
            }

            id = R.id.diagnostics;
            ClickableRowItemView diagnostics = ViewBindings.findChildViewById(rootView, id);
            if (diagnostics == null) {
                break missingId;
            }

            id = R.id.dialog;
            RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
            if (dialog == null) {
                break missingId;
            }

            // The shadow is the root view itself, taken by cast because findChildViewById searches
            // only beneath the root. No id is set because this step has no lookup to fail; a root
            // that is not a FrameLayout throws ClassCastException instead.
            FrameLayout dialogShadow = (FrameLayout) rootView;

            id = R.id.done;
            TextView done = ViewBindings.findChildViewById(rootView, id);
            if (done == null) {
                break missingId;
            }

            id = R.id.other;
            LinearLayout other = ViewBindings.findChildViewById(rootView, id);
            if (other == null) {
                break missingId;
            }

            return new DialogAclSettingBinding((FrameLayout) rootView, aclEnabler, diagnostics, dialog,
                    dialogShadow, done, other);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
