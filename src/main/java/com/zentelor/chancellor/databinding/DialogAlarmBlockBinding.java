/*
 * Wraps the dialog_alarm_block layout in typed references to two ClickableRowItemView rows, a
 * Button, a tips TextView, a rounded panel and an included header. inflate creates the tree and
 * delegates to bind, which resolves each id in a fixed order, binds the included nav_back layout
 * through NavCloseBottomSheetBinding, and builds the instance only when all views are found.
 * dialogShadow and getRoot hold the same FrameLayout.
 */
package com.zentelor.chancellor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentelor.chancellor.R;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.kproduce.roundcorners.RoundLinearLayout;

public final class DialogAlarmBlockBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ClickableRowItemView applyTo;

    @NonNull
    public final Button buttonBlock;

    @NonNull
    public final RoundLinearLayout dialog;

    @NonNull
    public final FrameLayout dialogShadow;

    /**
     * Binding of the layout included as nav_back, typed NavCloseBottomSheetBinding; the header's
     * views are read through its fields.
     */
    @NonNull
    public final NavCloseBottomSheetBinding navBack;

    @NonNull
    public final LinearLayout other;

    @NonNull
    public final ClickableRowItemView rowTarget;

    @NonNull
    public final TextView tips;

    /**
     * Arguments are positional and applyTo and rowTarget share a type, so swapping them at the
     * call in bind would still compile while binding each field to the other row.
     */
    private DialogAlarmBlockBinding(@NonNull FrameLayout rootView,
            @NonNull ClickableRowItemView applyTo, @NonNull Button buttonBlock,
            @NonNull RoundLinearLayout dialog, @NonNull FrameLayout dialogShadow,
            @NonNull NavCloseBottomSheetBinding navBack, @NonNull LinearLayout other,
            @NonNull ClickableRowItemView rowTarget, @NonNull TextView tips) {
        this.rootView = rootView;
        this.applyTo = applyTo;
        this.buttonBlock = buttonBlock;
        this.dialog = dialog;
        this.dialogShadow = dialogShadow;
        this.navBack = navBack;
        this.other = other;
        this.rowTarget = rowTarget;
        this.tips = tips;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAlarmBlockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAlarmBlockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view the layout root rather than the
        // parent; the separate addView below does the attaching, and a null parent with
        // attachToParent true throws there.
        View root = inflater.inflate(R.layout.dialog_alarm_block, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Attaching happens before bind, so if bind then throws, the root stays added to parent.
        return bind(root);
    }

    @NonNull
    public static DialogAlarmBlockBinding bind(@NonNull View rootView) {
        // Each missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // Ids are checked in this order and the first absent one ends the search, so with both
            // button_block and tips missing the exception names button_block.
            id = R.id.apply_to;
            ClickableRowItemView applyTo = ViewBindings.findChildViewById(rootView, id);
            if (applyTo == null) {
                break missingId;
            }

            id = R.id.button_block;
            Button buttonBlock = ViewBindings.findChildViewById(rootView, id);
            if (buttonBlock == null) {
                break missingId;
            }

            id = R.id.dialog;
            RoundLinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
            if (dialog == null) {
                break missingId;
            }

            // The root is the shadow frame and findChildViewById does not match the root itself,
            // so it is cast rather than looked up; a non-FrameLayout root throws
            // ClassCastException here.
            FrameLayout dialogShadow = (FrameLayout) rootView;

            id = R.id.nav_back;
            View navBack = ViewBindings.findChildViewById(rootView, id);
            if (navBack == null) {
                break missingId;
            }
            // The included layout's own bind checks its children and may throw its own
            // missing-view error.
            NavCloseBottomSheetBinding binding_navBack = NavCloseBottomSheetBinding.bind(navBack);

            id = R.id.other;
            LinearLayout other = ViewBindings.findChildViewById(rootView, id);
            if (other == null) {
                break missingId;
            }

            id = R.id.row_target;
            ClickableRowItemView rowTarget = ViewBindings.findChildViewById(rootView, id);
            if (rowTarget == null) {
                break missingId;
            }

            id = R.id.tips;
            TextView tips = ViewBindings.findChildViewById(rootView, id);
            if (tips == null) {
                break missingId;
            }

            return new DialogAlarmBlockBinding((FrameLayout) rootView, applyTo, buttonBlock, dialog,
                    dialogShadow, binding_navBack, other, rowTarget, tips);
        }
        // getResourceName turns the numeric id into a package-qualified name of the form
        // package:id/entry for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
