/*
 * Builds a single-choice MaterialDialog from a string array with item 0 preselected and taps the
 * third row of the AlertDialog's list. The callback must receive index 2 with that row's text, and
 * the list's checked position must move to 2.
 */
package com.alnerel.tattoodesigns.materialdialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.writeshayarionphoto.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MaterialDialogTest {
    @Test
    public void singleChoiceTapCallsBackWithIndexAndText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A lambda cannot assign local variables, so this array carries the index and the text out
        // of the callback.
        Object[] picked = new Object[2];
        new MaterialDialog.Builder(activity).title(R.string.select_dictionary).positiveText(R.string.btn_apply)
                .items(R.array.switchLangArr)
                .itemsCallbackSingleChoice(0, (dialog, view, which, text) -> {
                    picked[0] = which;
                    picked[1] = text;
                    return false;
                }).build().show();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position and id 2 select the third entry of switchLangArr; no row view is passed.
        list.performItemClick(null, 2, 2);
        assertEquals(2, picked[0]);
        assertEquals("Gujarati", picked[1].toString());
        assertEquals(2, list.getCheckedItemPosition());
    }
}
