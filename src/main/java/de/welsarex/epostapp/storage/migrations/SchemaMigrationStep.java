/*
 * Base type for migration steps; subclasses implement the package-private upgrade.
 */
package de.welsarex.epostapp.storage.migrations;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

public abstract class SchemaMigrationStep {
    abstract void upgrade(final DatabaseWrapper database);
}
