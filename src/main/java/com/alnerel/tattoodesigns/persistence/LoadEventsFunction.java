/*
 * Adapts SQLiteEventStore.loadEvents to the store's one-argument Function type by holding the
 * store and the transport context. A database runner can then call it with only the database, and
 * it returns the list of PersistedEvents as an Object.
 */
package com.alnerel.tattoodesigns.persistence;

import android.database.sqlite.SQLiteDatabase;

import com.alnerel.tattoodesigns.transport.TransportContext;

final class LoadEventsFunction implements SQLiteEventStore.Function {
  private final SQLiteEventStore store;
  private final TransportContext transportContext;

  private LoadEventsFunction(SQLiteEventStore store, TransportContext transportContext) {
    this.store = store;
    this.transportContext = transportContext;
  }

  /**
   * Binds the store and context once so the returned function needs only the database.
   */
  public static SQLiteEventStore.Function create(SQLiteEventStore store, TransportContext transportContext) {
    return new LoadEventsFunction(store, transportContext);
  }

  /** Runs the store's work for the bound transport context on the given database. */
  @Override
  public Object apply(Object input) {
    // The input must be a SQLiteDatabase. Any other type throws ClassCastException here.
    return SQLiteEventStore.loadEvents(store, transportContext, (SQLiteDatabase) input);
  }
}
