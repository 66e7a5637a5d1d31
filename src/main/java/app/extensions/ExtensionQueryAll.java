/*
 * Loads every stored extension, split by whether the latest_version column is set.
 */
package app.extensions;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import dbutil.CursorReader;

public final class ExtensionQueryAll implements Callable {
    public final UserScriptStore extensionDatabase;
    public final boolean isLatestVersion;

    public ExtensionQueryAll(UserScriptStore database, boolean isLatestVersion) {
        extensionDatabase = database;
        this.isLatestVersion = isLatestVersion;
    }

    @Override
    public Object call() {
        UserScriptStore database = extensionDatabase;

        // true builds the selection "latest_version NOTNULL" and false builds "latest_version
        // ISNULL"; there are no selection arguments.
        CursorReader reader = new CursorReader(database.database.query(
                "elements",
                UserScriptStore.ELEMENT_COLUMNS,
                "latest_version".concat(isLatestVersion ? " NOTNULL" : " ISNULL"),
                null,
                null,
                null,
                null
        ));

        ArrayList list = database.readElements(reader);
        // The reader is closed only after readElements has built the list.
        reader.close();
        return list;
    }
}
