/*
 * Supplies the database setup that NotificationDatabase asks for. This covers an open helper built
 * from the given configuration, an invalidation tracker over the WfcNotification table, empty
 * migration data, and a lazily built ErrorResponseBuilder returned as the notification DAO. The
 * DAO is created once per database instance and shared between threads through a volatile field.
 */
package com.sec.unifiedwfc.notification.impl.base.db;

import app.net.DatabaseCallback;

import data.ErrorResponseBuilder;

import app.widget.FactoryParams;

import settings.Settings2;

import app.db.DatabaseConnection;

import app.listeners.EntityInserter;

import app.listeners.EntityUpdater;

import storage.MacThreadLocal;

import storage.VzwNotificationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NotificationDatabase_Impl extends NotificationDatabase {
    /**
     * Null until the first notificationDao call. Volatile, so threads that read it without the
     * lock see a DAO published from inside the synchronized block.
     */
    public volatile ErrorResponseBuilder _notificationDao;

    @Override
    public final DatabaseConnection createOpenHelper(final VzwNotificationType config) {
        // The two hex strings are passed to Settings2 unchanged, along with a DatabaseCallback
        // bound to this database.
        final Settings2 _openCallback = new Settings2(config, new DatabaseCallback(this), "177b2464360af68019ce4bc9aa9a3a42", "795fcbbfe4321ded5226c69e982ceaea");
        final FactoryParams _sqliteConfig = new FactoryParams(config.context, config.name, _openCallback, false, false);
        final DatabaseConnection _helper = config.openHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public final MacThreadLocal createInvalidationTracker() {
        // There are no shadow tables and no views, so both maps are empty and only WfcNotification
        // is tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new MacThreadLocal(this, _shadowTablesMap, _viewTables, "WfcNotification");
    }

    @Override
    public final Map getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // ErrorResponseBuilder is registered with an empty converter list.
        _typeConvertersMap.put(ErrorResponseBuilder.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        final HashSet _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List getAutoMigrations(
            final LinkedHashMap autoMigrationSpecs) {
        // No migration specs or migrations are supplied, so both methods return new empty
        // collections.
        final List _autoMigrations = new ArrayList<>();
        return _autoMigrations;
    }

    @Override
    public final ErrorResponseBuilder notificationDao() {
        // Double-checked locking: the unlocked check covers the common case, and the second check
        // under the lock stops two threads from each building a DAO.
        if (_notificationDao != null) {
            return _notificationDao;
        } else {
            synchronized(this) {
                if(_notificationDao == null) {
                    final ErrorResponseBuilder _dao = new ErrorResponseBuilder();
                    _dao.database = this;
                    _dao.delegate = new EntityInserter(this, 7);
                    _dao.updateAdapter = new EntityUpdater(this, 1);
                    // The field is assigned only after the DAO is fully set up, so no other thread
                    // can see a partly built one.
                    _notificationDao = _dao;
                }
            }
            return _notificationDao;
        }
    }
}
