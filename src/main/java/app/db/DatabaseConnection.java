/*
 * Closeable database handle exposing its underlying database and a write-ahead-logging switch.
 */
package app.db;

import app.sqlite.Database;

import java.io.Closeable;

public interface DatabaseConnection extends Closeable {
    Database getDelegate();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
