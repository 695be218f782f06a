/*
 * KeyboardView subclass that adds one call to reveal the keyboard with an animation.
 */
package com.android.customkeyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.animation.Animation;

/** The in-app keyboard of the text screen. */
public class CustomKeyboardView extends KeyboardView {

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the keyboard visible, sliding in with the given animation. */
    public void showWithAnimation(Animation animation) {
        // Made visible first, because a view that is GONE or INVISIBLE does not draw the
        // animation.
        setVisibility(VISIBLE);
        startAnimation(animation);
    }
}
