/*
 * Keeps a list of URL templates for autofill, stored in a JSON file as a hash, a version number
 * and an array of element objects. The static load and save methods move the store's entries list
 * to and from that JSON. The backup hooks each submit a task to the store's worker and return the
 * Boolean taken from that submission's result. splitUrl breaks a URL into scheme, host and path.
 */
package app.autofill;

import android.content.ContentResolver;
import android.net.Uri;

import app.backup.BackupHandler;

import app.browser2.NavigationManager;

import app.json.JsonArray;
import app.json.JsonObject;
import app.threads.SerialQueue;

import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AutofillStore implements BackupHandler {
	public final SerialQueue worker;
	public final File file;
	public final ArrayList<UrlTemplate> entries;
	public String name;
	public String hash;
	public static final Pattern URL_PATTERN;
	public static final NavigationManager logger;
	
	static {
		logger = NavigationManager.INSTANCE;
		// Group 1 is everything before "://", and group 2 runs up to the first slash after it.
		// Group 3 is the rest after that slash, and it is absent when there is no slash.
		URL_PATTERN = Pattern.compile("^([^:/]*)://([^/]*)(?:/(.*))?$");
	}
	
	public AutofillStore() {
		super();
		worker = new SerialQueue(3);
		file = new File(AppInfo.appContext.getFilesDir(), "autofill.json");
		entries = new ArrayList<>();
		worker.execute(new BackgroundTask(2, this));
	}
	
	public static void load(AutofillStore store) {
		final ArrayList<UrlTemplate> entries = store.entries;
		final JsonObject json = ViewUtils.readJson(store.file);
		// A stored hash is kept as it is; a file without one gets a fresh random hex string, which
		// the next save writes back.
		if ((store.hash = ViewUtils.getString(json, "hash", null)) == null) {
			store.hash = AppUtils.randomHexString(263);
		}
		// The list is cleared before reading, so a reload replaces the entries instead of
		// appending to them. With no "elements" array the list stays empty.
		entries.clear();
		final JsonArray array = ViewUtils.getArray(json, "elements");
		if (array == null) {
			return;
		}
		final ArrayList items = array.elements;
		final int size = items.size();
		int i = 0;
		while (i < size) {
			final Object value = items.get(i);
			i++;
			// Array items that are not JSON objects are skipped without error.
			if (value instanceof JsonObject) {
				entries.add(new UrlTemplate((JsonObject) value));
			}
		}
	}
	
	public static void save(AutofillStore store) {
		final JsonObject json = new JsonObject();
		json.putNumber("version", 1);
		json.putString("hash", store.hash);
		final JsonArray array = new JsonArray();
		final ArrayList<UrlTemplate> entries = store.entries;
		final int size = entries.size();
		int i = 0;
		while (i < size) {
			final Object value = entries.get(i);
			i++;
			array.add(((UrlTemplate) value).settings);
		}
		json.put("elements", array);
		ViewUtils.writeJson(json, "autofill.json");
	}
	
	public static String[] splitUrl(String url) {
		final Matcher matcher = AutofillStore.URL_PATTERN.matcher(url);
		if (!matcher.matches()) {
			return null;
		}
		final String group = matcher.group(3);
		String s = "";
		if (group != null) {
			s = group;
		}
		return new String[]{ matcher.group(1), matcher.group(2), s };
	}
	
	@Override
	public final boolean isUsable(File file) {
		final CallableTask task = new CallableTask(this, 0, file);
		return (Boolean) worker.submit(task).get();
	}
	
	@Override
	public final String getLabel() {
		return "autofill";
	}
	
	@Override
	public final boolean writeTo(File file, ContentResolver resolver, Uri uri) {
		final FileTask task = new FileTask(this, file, resolver, uri, 0);
		return (Boolean) worker.submit(task).get();
	}
}
