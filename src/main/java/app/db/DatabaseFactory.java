/*
 * Single-method factory that opens a database connection from a configuration object.
 */
package app.db;

import app.widget.FactoryParams;

public interface DatabaseFactory {
    DatabaseConnection open(FactoryParams configuration);
}
