/*
 * Builds an in-memory SQLite database with the store's events schema and inserts three rows for
 * two backends. LoadEventsFunction for the "cct" context must return just rows 1 and 3 as
 * PersistedEventImpl, in id order, with each payload byte kept.
 */
package com.alnerel.tattoodesigns.persistence;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import com.alnerel.tattoodesigns.transport.Event;
import com.alnerel.tattoodesigns.transport.TransportContext;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadEventsFunctionTest {
    @Test
    public void returnsOnlyTheContextsEventsInIdOrder() {
        // A null path gives an in-memory database, so nothing carries over between runs.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(SQLiteEventStore.CREATE_EVENTS);
        String[] backends = {"cct", "other", "cct"};
        // Row n gets event "e" + n and payload {n}. The expected list assumes the rows receive ids
        // 1, 2 and 3 in insert order, which makes the "other" row id 2.
        for (int n = 0; n < 3; n++) {
            ContentValues row = new ContentValues();
            row.put("backend_name", backends[n]);
            row.put("event_name", "e" + n);
            row.put("payload", new byte[] {(byte) n});
            db.insert("events", null, row);
        }
        TransportContext cct = new TransportContext("cct");
        // The assertion passes only if PersistedEventImpl and Event compare by value, including
        // the payload bytes.
        assertEquals(Arrays.asList(new PersistedEventImpl(1, cct, new Event("e0", new byte[] {0})), new PersistedEventImpl(3, cct, new Event("e2", new byte[] {2}))),
                LoadEventsFunction.create(new SQLiteEventStore(), cct).apply(db));
        db.close();
    }
}
