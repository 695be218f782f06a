package com.alnerel.tattoodesigns.w1;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import com.alnerel.tattoodesigns.s1.h;
import com.alnerel.tattoodesigns.s1.m;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class A0Test {
    @Test
    public void returnsOnlyTheContextsEventsInIdOrder() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(b0.CREATE_EVENTS);
        String[] backends = {"cct", "other", "cct"};
        for (int n = 0; n < 3; n++) {
            ContentValues row = new ContentValues();
            row.put("backend_name", backends[n]);
            row.put("event_name", "e" + n);
            row.put("payload", new byte[] {(byte) n});
            db.insert("events", null, row);
        }
        m cct = new m("cct");
        assertEquals(Arrays.asList(new b(1, cct, new h("e0", new byte[] {0})), new b(3, cct, new h("e2", new byte[] {2}))),
                a0.a(new b0(), cct).apply(db));
        db.close();
    }
}
