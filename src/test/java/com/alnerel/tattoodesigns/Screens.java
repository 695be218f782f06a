/*
 * Waits for asynchronous work by sleeping and idling the main looper in turns, and lays out lists
 * at a fixed size so their items exist.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

/** What the screen tests share: waiting for the app's async work, and laying out a list. */
final class Screens {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 seconds, before the condition is checked one last
        // time and must hold.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Scrolls a list near its end by turns, offline or against a stopped server: each stop asks for the next page. */
    static void scrollNearTheEnd(Activity activity, RecyclerView list, int last) throws InterruptedException {
        // With last 19 the list stops at 19, 15 and 19 again: moving away and back brings the end
        // into view again, so each stop can ask for another page. About 300 ms of idling follows
        // each stop.
        for (int position : new int[]{last, last - 4, last}) {
            list.scrollToPosition(position);
            laidOut(activity, list.getId());
            for (int i = 0; i < 30; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // An exact 480×800 size, so the list lays out the items it can show and any earlier
        // scrollToPosition takes effect.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
