/*
 * A Runnable whose kind picks one of three jobs. It can merge an edited autofill template into a
 * store and save it, or bind three nullable values into a bookmark repository's prepared statement
 * and run it. Any other kind starts an extension task for the top page.
 */
package app.autofill;

import android.database.sqlite.SQLiteStatement;

import app.backup.ExtensionTask;

import app.bookmark.BookmarkRepository;

import app.extensions.UserScriptStore;

import app.util.ViewUtils;

import java.util.ArrayList;

public final class BackgroundTask2 implements Runnable {
	public final int kind;
	public final Object owner;
	public final Object key;
	public final Object payload;
	public final Object extra;
	
	public BackgroundTask2(Object owner, Object key, Object payload, Object extra, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.key = key;
		this.payload = payload;
		this.extra = extra;
	}
	
	@Override
	public final void run() {
		switch (kind) {
		case 0: {
			final UrlTemplate replacement = (UrlTemplate) payload;
			final AutofillStore store = (AutofillStore) owner;
			ArrayList<UrlTemplate> entries;
			boolean found = false;
			// The size is read again on each pass because entries can be removed. With [a, b], key
			// "a" and a replacement whose template is "b", a is replaced and the later b is
			// dropped, leaving one entry.
			for (int i = 0; i < (entries = store.entries).size(); ++i) {
				final String template = entries.get(i).template;
				if (!found && template.equals((String) key)) {
					entries.set(i, replacement);
					found = true;
				} else if (template.equals(replacement.template)) {
					entries.remove(i);
					// Steps back so the element that shifted into slot i is not skipped.
					--i;
				}
			}
			// No entry matched key, so the replacement is added at the end.
			if (!found) {
				entries.add(replacement);
			}
			AutofillStore.save(store);
			ViewUtils.post((BackPressTask) extra);
			return;
		}
		case 1: {
			final SQLiteStatement statement = ((BookmarkRepository) this.owner).replaceIsolatedStatement;
			int index = 1;
			final String s = (String) this.key;
			if (s == null) {
				statement.bindNull(index++);
			} else {
				statement.bindString(index++, s);
			}
			final Integer n = (Integer) this.payload;
			if (n == null) {
				statement.bindNull(index++);
			} else {
				statement.bindLong(index++, n.intValue());
			}
			final Long n2 = (Long) this.extra;
			if (n2 == null) {
				statement.bindNull(index);
			} else {
				statement.bindLong(index, n2);
			}
			statement.execute();
			// Clears the bound values so the shared statement starts empty on its next use.
			statement.clearBindings();
			return;
		}
		default:
			new ExtensionTask(this, UserScriptStore.NAVIGATION_MANAGER.getTopPage());
			return;
		}
	}
}
