/*
 * Binds the ACL pause timer dialog: a FrameLayout root that doubles as the shadow, a rounded
 * dialog panel, an included close header, an other section and six ButtonItemView pause choices.
 * bind looks up each child by ID in a fixed order and wraps the included header in
 * NavCloseBottomSheetBinding before building the binding. The first view that cannot be found
 * stops the search, and its resource name goes into a NullPointerException. The inflate overloads
 * build the tree from the dialog_acl_timer layout and pass it to bind.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ButtonItemView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogAclTimerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RoundLinearLayout dialog;

    @NonNull
    public final FrameLayout dialogShadow;

    @NonNull
    public final ButtonItemView lastPauseCustom;

    /**
     * Holds the binding for the included header rather than a raw view, so callers reach its
     * children through this field.
     */
    @NonNull
    public final NavCloseBottomSheetBinding navBack;

    @NonNull
    public final LinearLayout other;

    @NonNull
    public final ButtonItemView pause1Hour;

    @NonNull
    public final ButtonItemView pause30Minutes;

    @NonNull
    public final ButtonItemView pauseAlways;

    @NonNull
    public final ButtonItemView pauseFor;

    @NonNull
    public final ButtonItemView pauseUntil;

    private DialogAclTimerBinding(@NonNull FrameLayout rootView, @NonNull RoundLinearLayout dialog,
            @NonNull FrameLayout dialogShadow, @NonNull ButtonItemView lastPauseCustom,
            @NonNull NavCloseBottomSheetBinding navBack, @NonNull LinearLayout other,
            @NonNull ButtonItemView pause1Hour, @NonNull ButtonItemView pause30Minutes,
            @NonNull ButtonItemView pauseAlways, @NonNull ButtonItemView pauseFor,
            @NonNull ButtonItemView pauseUntil) {
        this.rootView = rootView;
        this.dialog = dialog;
        this.dialogShadow = dialogShadow;
        this.lastPauseCustom = lastPauseCustom;
        this.navBack = navBack;
        this.other = other;
        this.pause1Hour = pause1Hour;
        this.pause30Minutes = pause30Minutes;
        this.pauseAlways = pauseAlways;
        this.pauseFor = pauseFor;
        this.pauseUntil = pauseUntil;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAclTimerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAclTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, if any, only gives layout params; the view is attached through addView, and
        // only when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_acl_timer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAclTimerBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing view can be reported by name.
        int id;
        // Lookups run dialog, last_pause_custom, nav_back, other, then the five pause buttons. If
        // pause_1_hour is present but pause_30_minutes is missing, the exception names
        // pause_30_minutes and the last three buttons are never searched.
        missingId: {
            id = R.id.dialog;
            RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
            if (dialog == null) {
                break missingId;
            }

            // The shadow is the root itself, taken by cast because findChildViewById only searches
            // beneath the root; a root that is not a FrameLayout throws ClassCastException.
            FrameLayout dialogShadow = (FrameLayout) rootView;

            id = R.id.last_pause_custom;
            ButtonItemView lastPauseCustom = ViewBindings.findChildViewById(rootView, id);
            if (lastPauseCustom == null) {
                break missingId;
            }

            id = R.id.nav_back;
            // Found as a plain View because its type comes from the included layout. Its own
            // binding is built from it on the next line, after the null check, so that bind never
            // receives null.
            View navBack = ViewBindings.findChildViewById(rootView, id);
            if (navBack == null) {
                break missingId;
            }
            NavCloseBottomSheetBinding binding_navBack = NavCloseBottomSheetBinding.bind(navBack);

            id = R.id.other;
            LinearLayout other = ViewBindings.findChildViewById(rootView, id);
            if (other == null) {
                break missingId;
            }

            id = R.id.pause_1_hour;
            ButtonItemView pause1Hour = ViewBindings.findChildViewById(rootView, id);
            if (pause1Hour == null) {
                break missingId;
            }

            id = R.id.pause_30_minutes;
            ButtonItemView pause30Minutes = ViewBindings.findChildViewById(rootView, id);
            if (pause30Minutes == null) {
                break missingId;
            }

            id = R.id.pause_always;
            ButtonItemView pauseAlways = ViewBindings.findChildViewById(rootView, id);
            if (pauseAlways == null) {
                break missingId;
            }

            id = R.id.pause_for;
            ButtonItemView pauseFor = ViewBindings.findChildViewById(rootView, id);
            if (pauseFor == null) {
                break missingId;
            }

            id = R.id.pause_until;
            ButtonItemView pauseUntil = ViewBindings.findChildViewById(rootView, id);
            if (pauseUntil == null) {
                break missingId;
            }

            // Positional order must match the constructor: the five pause buttons and
            // lastPauseCustom share one type, so a misordered argument would compile and wire the
            // wrong button.
            return new DialogAclTimerBinding((FrameLayout) rootView, dialog, dialogShadow, lastPauseCustom, binding_navBack, other, pause1Hour, pause30Minutes, pauseAlways, pauseFor, pauseUntil);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
