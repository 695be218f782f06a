/*
 * Reads stored events from the events table, whose schema is CREATE_EVENTS, selecting them by
 * backend name. Its operations are exposed as Functions over a SQLiteDatabase, so a caller can run
 * them against whatever database it holds.
 */
package com.alnerel.tattoodesigns.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnerel.tattoodesigns.transport.Event;
import com.alnerel.tattoodesigns.transport.TransportContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite event store. Its work runs as functions on a database (see LoadEventsFunction).
 */
final class SQLiteEventStore {
    /**
     * _id is an INTEGER PRIMARY KEY, so it aliases the rowid and grows with inserts; loadEvents
     * relies on this for its oldest-first order.
     */
    static final String CREATE_EVENTS = "CREATE TABLE events (_id INTEGER PRIMARY KEY,"
            + " backend_name TEXT NOT NULL, event_name TEXT NOT NULL, payload BLOB NOT NULL)";

    interface Function {
        /**
         * Untyped so that any operation fits; callers cast the result.
         */
        Object apply(Object input);
    }

    /** The events stored for the transport context, oldest first. */
    static List<PersistedEvent> loadEvents(SQLiteEventStore store, TransportContext transportContext, SQLiteDatabase db) {
        List<PersistedEvent> events = new ArrayList<>();
        try (Cursor cursor = db.query("events", new String[]{"_id", "event_name", "payload"},
                "backend_name = ?", new String[]{transportContext.getBackendName()}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                events.add(new PersistedEventImpl(cursor.getLong(0), transportContext,
                        new Event(cursor.getString(1), cursor.getBlob(2))));
            }
        }
        return events;
    }
}
