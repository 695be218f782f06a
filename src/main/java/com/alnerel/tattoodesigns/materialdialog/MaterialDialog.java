/*
 * A Builder collects the dialog settings and turns them into one AlertDialog when build is called.
 * The MaterialDialog wraps that AlertDialog and forwards show and dismiss to it. The title colour
 * is a span over the whole title. Button colours are applied in an on-show listener, because
 * AlertDialog creates its buttons only when shown. Button and list taps pass this wrapper to the
 * builder's callbacks, so callers can dismiss it from inside. An unset text or callback is
 * skipped, and a colour of 0 keeps the default.
 */
package com.alnerel.tattoodesigns.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;

/**
 * The app's dialog: a title, a message or a single-choice list, and up to two buttons, shown as
 * an android AlertDialog with the colours the builder was given.
 */
public class MaterialDialog {

    public enum DialogAction {POSITIVE, NEGATIVE}

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        /** Called on each tap of a list item. */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * Created once in the constructor. Title, message and items are fixed at that point, but the
     * click lambdas read the builder's callbacks only when tapped.
     */
    private final AlertDialog dialog;

    private MaterialDialog(final Builder builder) {
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context);
        if (builder.title != null) {
            SpannableString title = new SpannableString(builder.title);
            // A titleColor of 0 leaves the theme's title colour unchanged.
            if (builder.titleColor != 0) {
                title.setSpan(new ForegroundColorSpan(builder.titleColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            alert.setTitle(title);
        }
        if (builder.content != null) {
            alert.setMessage(builder.content);
        }
        // Defaults to true, so the back button and outside taps close the dialog unless
        // cancelable(false) was set.
        alert.setCancelable(builder.cancelable);
        if (builder.items != null) {
            // A selectedIndex of -1, the builder's default, shows the list with no item checked.
            alert.setSingleChoiceItems(builder.items, builder.selectedIndex, (d, which) -> {
                if (builder.singleChoiceCallback != null) {
                    // The tapped row's text comes from the same array that built the list, so
                    // which indexes it directly.
                    builder.singleChoiceCallback.onSelection(this, ((AlertDialog) d).getListView().getChildAt(which), which, builder.items[which]);
                }
            });
        }
        if (builder.positiveText != null) {
            // AlertDialog dismisses itself after a button tap, so the callback does not need to.
            alert.setPositiveButton(builder.positiveText, (d, which) -> onButton(builder.onPositive, DialogAction.POSITIVE));
        }
        if (builder.negativeText != null) {
            alert.setNegativeButton(builder.negativeText, (d, which) -> onButton(builder.onNegative, DialogAction.NEGATIVE));
        }
        dialog = alert.create();
        // Buttons exist only once the dialog is shown, so colouring waits until then. getButton
        // returns null for a button that was never set, and colorButton skips it.
        dialog.setOnShowListener(d -> {
            colorButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), builder.positiveColor);
            colorButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), builder.negativeColor);
        });
    }

    private void onButton(SingleButtonCallback callback, DialogAction action) {
        if (callback != null) {
            callback.onClick(this, action);
        }
    }

    private static void colorButton(Button button, int color) {
        // A colour of 0 means none was set, so the theme's text colour stays.
        if (button != null && color != 0) {
            button.setTextColor(color);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Every setter returns this so calls can chain; nothing is checked until build.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private int titleColor;
        private CharSequence content;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private int positiveColor;
        private CharSequence negativeText;
        private int negativeColor;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private CharSequence[] items;
        /**
         * -1 means no item starts checked.
         */
        private int selectedIndex = -1;
        private ListCallbackSingleChoice singleChoiceCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            // The resource is resolved at once through the builder's context, and getText keeps
            // styled text.
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder items(int arrayRes) {
            // getTextArray keeps any styling in the array's strings.
            this.items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        /**
         * A callback set without items has no effect, because the list is built only when items is
         * set.
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            // Each call builds a new, separate AlertDialog from the current settings.
            return new MaterialDialog(this);
        }
    }
}
