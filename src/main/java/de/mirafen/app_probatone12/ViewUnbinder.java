/*
 * Walks a screen's view tree depth first from the view with the given id. It clears each view's
 * background and drawable callback, then detaches the children of every group except adapter
 * views.
 */
package de.mirafen.app_probatone12;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Frees a screen's views when it is destroyed: drops their backgrounds and listeners and empties
 * their groups.
 */
public final class ViewUnbinder {

    private ViewUnbinder() {
    }

    public static void unbind(Activity activity, int rootId) {
        View root = activity.findViewById(rootId);
        if (root != null) {
            unbind(root);
        }
    }

    private static void unbind(View view) {
        if (view.getBackground() != null) {
            // Clearing the callback first stops the drawable from keeping a reference back to this
            // view.
            view.getBackground().setCallback(null);
        }
        view.setBackground(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbind(group.getChildAt(i));
            }
            // AdapterView throws on removeAllViews, so its children are only unbound.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
