/*
 * Binds the active protection dialog: a LinearLayout root that is also exposed as dialog, holding
 * a head block, an included navigator, an enable switch row and a select mode row. bind takes
 * dialog from the root by cast, then looks up enabler, head_block, navigator and select_mode in
 * that order, wrapping the navigator view in NavigatorBasicBinding. The first missing ID is
 * reported by resource name in a NullPointerException; otherwise the binding is returned.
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
import com.zentelor.chancellor.view.ClickableRowItemSwitchView;
import com.zentelor.chancellor.view.ClickableRowItemView;
import com.zentelor.chancellor.view.HeadBlock;

public final class DialogActiveProtectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as the root view, so getRoot and dialog return the same view.
     */
    @NonNull
    public final LinearLayout dialog;

    @NonNull
    public final ClickableRowItemSwitchView enabler;

    @NonNull
    public final HeadBlock headBlock;

    @NonNull
    public final NavigatorBasicBinding navigator;

    @NonNull
    public final ClickableRowItemView selectMode;

    private DialogActiveProtectBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
            @NonNull ClickableRowItemSwitchView enabler, @NonNull HeadBlock headBlock,
            @NonNull NavigatorBasicBinding navigator, @NonNull ClickableRowItemView selectMode) {
        this.rootView = rootView;
        this.dialog = dialog;
        this.enabler = enabler;
        this.headBlock = headBlock;
        this.navigator = navigator;
        this.selectMode = selectMode;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogActiveProtectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogActiveProtectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_active_protect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogActiveProtectBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing view can be reported by name.
        int id;
        missingId: {
            // Taken before any lookup and without setting id, because findChildViewById searches
            // only beneath the root. A root that is not a LinearLayout throws ClassCastException
            // here, before any missing child can be reported.
            LinearLayout dialog = (LinearLayout) rootView;

            id = R.id.enabler;
            ClickableRowItemSwitchView enabler = ViewBindings.findChildViewById(rootView, id);
            if (enabler == null) {
                break missingId;
            }

            id = R.id.head_block;
            HeadBlock headBlock = ViewBindings.findChildViewById(rootView, id);
            if (headBlock == null) {
                break missingId;
            }

            id = R.id.navigator;
            // Looked up as a plain View since its concrete type belongs to the included layout; if
            // it is absent, the exception names navigator and select_mode is never searched.
            View navigator = ViewBindings.findChildViewById(rootView, id);
            if (navigator == null) {
                break missingId;
            }
            NavigatorBasicBinding binding_navigator = NavigatorBasicBinding.bind(navigator);

            id = R.id.select_mode;
            ClickableRowItemView selectMode = ViewBindings.findChildViewById(rootView, id);
            if (selectMode == null) {
                break missingId;
            }

            // rootView and dialog are passed as two arguments yet refer to one view.
            return new DialogActiveProtectBinding((LinearLayout) rootView, dialog, enabler, headBlock,
                    binding_navigator, selectMode);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
