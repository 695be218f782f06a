/*
 * Reflects over every public field of DrawableIds and expects exactly 21. Each must hold the same
 * int as the same-named field of R.drawable. A mismatch fails with the field's name, and a name
 * missing from R.drawable throws NoSuchFieldException.
 */
package com.alnerel.tattoodesigns.playservices;

import static org.junit.Assert.assertEquals;

import com.writeshayarionphoto.R;
import java.lang.reflect.Field;
import org.junit.Test;

public class DrawableIdsTest {
    @Test
    public void everyIdMatchesTheGeneratedR() throws Exception {
        Field[] fields = DrawableIds.class.getFields();
        assertEquals(21, fields.length);
        for (Field field : fields) {
            assertEquals(field.getName(), R.drawable.class.getField(field.getName()).getInt(null), field.getInt(null));
        }
    }
}
