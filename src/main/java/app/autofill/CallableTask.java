/*
 * Runs one of many background jobs chosen by id, each casting sender and param to the types that
 * job expects, so the caller must pair the id with matching objects or call() fails with
 * ClassCastException. The jobs cover building the autofill script and backing it up, bookmark
 * lookup, label loading and JSON import, visited-URL checks, feed link discovery with Jsoup, user
 * script icon and element queries, thumbnail and view-mode database backup and lookup, suggestion
 * prefix search, and custom button backup and saving. Backup jobs for the SQLite stores close the
 * store's database, copy its file and reopen it through the store's own open method. Results are
 * cast unchecked to T. Several jobs report failure as false, null or a partial collection instead
 * of throwing.
 */
package app.autofill;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.actionable.CustomButtonRepository;
import app.thumbnail.ThumbnailEntry;
import app.thumbnail.ThumbnailCache;
import app.bookmark.BookmarkEntry;
import app.bookmark.BookmarkNode;
import app.bookmark.BookmarkRepository;
import app.bookmark.LabelItem;
import app.browser.LinkTarget;
import app.browser.ViewModeDatabase;
import dbutil.CursorReader;
import app.extensions.UserScriptStore;
import app.feed.TopicManager;
import app.json.JsonArray;
import app.json.JsonObject;
import app.json.WriteException;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;
import app.websearch.suggest.SuggestionCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.Callable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/** バックグラウンドタスク */
public final class CallableTask<T> implements Callable<T>
{
    /**
     * Selects the job in call(). Values 0 to 15 have their own cases, and any other value runs the
     * default custom button save.
     */
    public final int id;
    /**
     * First job input, usually the store the job works on, cast per case.
     */
    public final Object sender;
    /**
     * Second job input, such as a File, URL, id, JSON object or list, cast per case.
     */
    public final Object param;

    public CallableTask(Object sender, int id, Object param)
    {
        this.id = id;
        this.sender = sender;
        this.param = param;
    }

    /**
     * Shortcut for job 6. The URL goes into param and the user agent into sender, which is where
     * case 6 reads them.
     */
    public CallableTask(String url, String userAgent)
    {
        this.id = 6;
        this.param = url;
        this.sender = userAgent;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T call()
    {
        switch (id)
        {
        case 0:
        {
            AutofillStore store = (AutofillStore) sender;
            File file = (File) param;
            // Returns false without copying when the store's file does not exist yet. Otherwise it
            // returns the result of copying that file to the given one.
            T result = (T) Boolean.valueOf(
                    store.file.exists() && AppUtils.copyFile(store.file, file));
            return result;
        }
        case 1:
        {
            AutofillStore store = (AutofillStore) sender;
            String url = (String) param;
            // splitUrl gives a scheme, authority and rest, which are matched against each
            // template's three patterns. A null split yields no script.
            String[] sp = AutofillStore.splitUrl(url);
            if (sp != null)
            {
                // The result is a javascript: URL wrapping one function, and each matching entry
                // appends its own loop over every INPUT element on the page.
                StringBuilder js = new StringBuilder(
                        "javascript:(function(){var inputs = document.getElementsByTagName('INPUT');");
                boolean hasConfig = false;
                for (UrlTemplate e : store.entries)
                {

                    // A template is enabled unless its settings say otherwise, and all three of
                    // its patterns must match in full for it to apply.
                    if (!ViewUtils.getBoolean(e.settings, "enabled", true)) continue;
                    if (!e.schemePattern.matcher(sp[0]).matches()) continue;
                    if (!e.authorityPattern.matcher(sp[1]).matches()) continue;
                    if (!e.restPattern.matcher(sp[2]).matches()) continue;
                    JsonArray entries = ViewUtils.getArray(e.settings, "entries");
                    if (entries != null)
                    {
                        for (int i = 0; i < entries.elements.size(); ++i)
                        {
                            JsonObject entry = ViewUtils.getObject(entries, i);
                            String type = ViewUtils.getString(entry, "type", "");
                            // Backslashes are escaped before quotes so the escape characters added
                            // for quotes are not doubled. For example it's becomes it\'s inside
                            // the single-quoted JS string.
                            String name = ViewUtils.getString(entry, "name", "").replace("\\", "\\\\").replace("'",
                                    "\\'");
                            String action = ViewUtils.getString(entry, "action", "").replace("\\",
                                    "\\\\").replace("'", "\\'");
                            String onedValue = ViewUtils.getString(entry, "value", "");
                            // Stored values are encrypted and are decrypted with the registry
                            // hash. A failed decrypt returns null and is replaced by an empty
                            // string.
                            String value = AppInfo.decryptAes(onedValue, AutofillRegistry.instance.hash);
                            if (value == null) value = "";
                            String valEnc = value.replace("\\", "\\\\").replace("'", "\\'");
                            boolean vbool = ViewUtils.getBoolean(entry, "checked", false);
                            String val = vbool ? "true" : "false";
                            // Checkbox and radio inputs must also match on value and get checked
                            // set from the entry's flag. Other inputs have their value replaced.
                            boolean isCheck = "checkbox".equals(type) || "radio".equals(type);
                            js.append("for(var i = 0; i < inputs.length; ++i) {");
                            js.append("  var e = inputs[i];");
                            js.append("  var t = (e.type||'').toLowerCase();");
                            js.append("  var n = (e.name||'');");
                            js.append("  var a = (e.form ? e.form.action||'' : '');");
                            js.append("  var v = (e.value||'');");
                            js.append("  if (");
                            // An input must match the name, the form action (empty when the input
                            // has no form) and the lowercased type exactly.
                            js.append("      n=='").append(name).append("' &&");
                            js.append("      a=='").append(action).append("' &&");
                            if (isCheck) js.append("      v=='").append(valEnc)
                                    .append("' &&");
                            js.append("      t=='").append(type).append("'");
                            js.append(") {");
                            if (isCheck)
                            {
                                js.append("    e.checked=").append(val).append(";");
                            } else
                            {
                                js.append("    e.value='").append(valEnc).append("';");
                            }
                            js.append("  }");
                            js.append("}");
                        }
                    }
                    // Set even when a template has no entries, so a matching template with an
                    // empty list still yields a script that changes nothing.
                    hasConfig = true;
                }
                if (hasConfig)
                {
                    js.append("})();");
                    return (T) js.toString();
                }
            }
            // Null when the URL cannot be split or no enabled template matches.
            return null;
        }
        case 2:
        {
            BookmarkRepository store = (BookmarkRepository) sender;
            Long id = (Long) param;
            T result = (T) store.findById(id);
            return result;
        }
        case 3:
        {
            BookmarkRepository store = (BookmarkRepository) sender;
            BookmarkEntry bookmarkEntry = (BookmarkEntry) param;
            Long itemId = bookmarkEntry.remoteId;
            HashMap<Long, LabelItem> labels;
            // An entry without a remoteId has no label rows to query, so an empty map is returned.
            if (itemId == null)
            {
                labels = new HashMap<>();
            } else
            {
                Cursor cursor = store.database.query("label_item", BookmarkRepository.LABEL_ITEM_COLUMNS, "item=?",
                        new String[]{itemId.toString()}, null, null, null);
                int count = cursor.getCount();
                labels = new HashMap<>(count);
                while (cursor.moveToNext())
                {
                    Long labelId = null;
                    try
                    {
                        // A row whose label column cannot be read leaves labelId null and is
                        // skipped.
                        labelId = cursor.getLong(cursor.getColumnIndex("label"));
                    } catch (Exception ignored)
                    {
                    }
                    // For a duplicate label id the first node found is kept, and ids that findById
                    // does not resolve are left out.
                    if (labelId == null || labels.containsKey(labelId)) continue;
                    LabelItem label = (LabelItem) store.findById(labelId);
                    if (label == null) continue;
                    labels.put(labelId, label);
                }
                cursor.close();
            }
            return (T) labels;
        }
        case 4:
        {
            BookmarkRepository store = (BookmarkRepository) sender;
            JsonObject json = (JsonObject) param;
            boolean result = false;
            if (json != null)
            {
                LinkedHashMap map = json.members;
                SQLiteDatabase db = store.database;
                // The import runs in one transaction. Tables are created and default nodes
                // ensured, then each listed root id is imported with its children from the Items
                // and TreeStructures sections.
                db.beginTransaction();
                try
                {
                    store.createTables(db, false);
                    store.ensureDefaultNodes();
                    JsonObject items = (JsonObject) map.get("Items");
                    JsonObject structures = (JsonObject) map.get("TreeStructures");
                    // If either section is missing, nothing is imported, but the table and default
                    // node setup still commits and true is returned.
                    if (items != null && structures != null)
                    {
                        String[] defaultCategories = new String[]{
                                "{00000000-0000-0000-2000-000000000001}",
                                "{00000000-0000-0000-1000-000000000001}",
                        };
                        for (String name : defaultCategories)
                        {
                            BookmarkNode node = store.importNode(name, null, (JsonObject) items.get(name));
                            if (!store.importChildren(
                                    (JsonArray) structures.get(name), items, node.remoteId))
                            {
                                // the transaction is left unsuccessful, so nothing is committed
                                return (T) Boolean.FALSE;
                            }
                        }
                    }
                    db.setTransactionSuccessful();
                    result = true;
                } catch (WriteException ignored)
                {
                } finally
                {
                    // Runs on every path. A WriteException leaves result false, and the work is
                    // rolled back because the transaction was never marked successful.
                    db.endTransaction();
                }
            }
            return (T) Boolean.valueOf(result);
        }
        case 5:
        {
            TopicManager store = (TopicManager) sender;
            String url = (String) param;
            SQLiteDatabase db = store.database;
            // Only the row count matters, so no columns are requested. Any row for the URL counts
            // as visited.
            Cursor cursor = db.query("visited", new String[0], "url=?",
                    new String[]{url}, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            return (T) Boolean.valueOf(count > 0);
        }
        // Collects the Atom and RSS alternate links of the page, hrefs made absolute. Any exception
        // returns the entries gathered so far, never null.
        case 6:
        {
            String url = (String) param;
            String ua = (String) sender;
            JsonArray array = new JsonArray();
            try
            {
                // Fetches and parses the page with Jsoup using the given user agent. Network or
                // parse errors fall to the catch below.
                Document document = Jsoup.connect(url).userAgent(ua).get();
                ArrayList<?> selectedElements = document.select(
                        "link[rel=alternate][type=application/atom+xml], " +
                                "link[rel=alternate][type=application/rss+xml]");
                for (Object element : selectedElements)
                {
                    Element node = (Element) element;
                    // absUrl resolves the href against the page URL and gives an empty string when
                    // it cannot.
                    String href = node.absUrl("href");
                    String title = node.attr("title");
                    JsonObject item = new JsonObject();
                    item.putString("url", href);
                    item.putString("title", title);
                    array.add(item);
                }
            } catch (Exception ignored)
            {
            }
            return (T) array;
        }
        case 7:
        {
            UserScriptStore store = (UserScriptStore) sender;
            ArrayList<Long> idList = (ArrayList<Long>) param;
            HashMap<Long, Bitmap> result = new HashMap<>();
            // An empty id list returns an empty map without running any query.
            if (idList.size() > 0)
            {
                // The ids are joined into the IN list; for example [3, 7] becomes 3,7.
                String ids = TextUtils.join(",", idList.toArray());
                SQLiteDatabase db = store.database;
                Cursor cursor = db.query("elements", UserScriptStore.ICON_ID_COLUMNS,
                        "_id in (" + ids + ")", null, null, null, null);
                while (cursor.moveToNext())
                {
                    Long id = null;
                    try
                    {
                        id = cursor.getLong(0);
                    } catch (Exception ignored)
                    {
                    }
                    Bitmap bitmap = null;
                    try
                    {
                        // Rows whose icon blob is missing or fails to decode are left out of the
                        // map.
                        bitmap = AppUtils.decodeBitmap(cursor.getBlob(1));
                    } catch (Exception ignored)
                    {
                    }
                    if (bitmap != null) result.put(id, bitmap);
                }
                cursor.close();
            }
            return (T) result;
        }
        case 8:
        {
            UserScriptStore store = (UserScriptStore) sender;
            File file = (File) param;
            boolean result = false;
            // The database is closed before its file is copied and reopened afterwards whatever
            // the copy result, so the store has no open database until openDatabase returns.
            String name = store.database.getPath();
            File current = new File(name);
            SQLiteDatabase db = store.database;
            db.close();
            result = AppUtils.copyFile(current, file);
            UserScriptStore.openDatabase(store);
            return (T) Boolean.valueOf(result);
        }
        case 9:
        {
            UserScriptStore store = (UserScriptStore) sender;
            String url = (String) param;
            T result;
            // The URL is the left GLOB operand, so each stored pattern is a glob tested against
            // it. An element applies when it is enabled, matched by some include pattern and
            // matched by no exclude pattern.
            Cursor cursor = store.database.query("elements",
                    UserScriptStore.ELEMENT_COLUMNS,
                    "enabled!=0 " +
                            " AND _id     IN (SELECT element_id FROM id_include " +
                            "WHERE ? GLOB pattern)" +
                            " AND _id NOT IN (SELECT element_id FROM id_exclude " +
                            "WHERE ? GLOB pattern)",
                    new String[]{url, url}, null, null, null);
            CursorReader reader = new CursorReader(cursor);
            result = (T) store.readElements(reader);
            reader.close();
            return result;
        }
        case 10:
        {
            ThumbnailCache store = (ThumbnailCache) sender;
            File file = (File) param;
            // Same close, copy and reopen steps as job 8, here for the thumbnail database.
            String name = store.database.getPath();
            File current = new File(name);
            SQLiteDatabase db = store.database;
            db.close();
            boolean result = AppUtils.copyFile(current, file);
            ThumbnailCache.open(store, null);
            return (T) Boolean.valueOf(result);
        }
        case 11:
        {
            ThumbnailCache store = (ThumbnailCache) sender;
            String key = (String) param;
            T result = null;
            // Null when the key has no entry, otherwise the entry's content.
            ThumbnailEntry entry = ThumbnailCache.find(store, key);
            if (entry != null)
            {
                result = (T) entry.content();
            }
            return result;
        }
        case 12:
        {
            ViewModeDatabase store = (ViewModeDatabase) sender;
            File file = (File) param;
            boolean result = false;
            // Same close, copy and reopen steps, here for the view-mode database.
            String name = store.database.getPath();
            File current = new File(name);
            SQLiteDatabase db = store.database;
            db.close();
            result = AppUtils.copyFile(current, file);
            ViewModeDatabase.openDatabase(store);
            return (T) Boolean.valueOf(result);
        }
        case 13:
        {
            ViewModeDatabase store = (ViewModeDatabase) sender;
            String url = (String) param;
            T result = null;
            // Only the single highest-scoring enabled rule whose url_pattern glob matches the URL
            // is read.
            Cursor cursor = store.database.query("elements", ViewModeDatabase.COLUMNS,
                    "? GLOB url_pattern AND enabled!=0",
                    new String[]{url}, null, null, "score DESC", "1");
            CursorReader reader = new CursorReader(cursor);
            LinkTarget[] modes = ViewModeDatabase.readRows(store, reader);
            reader.close();
            if (modes.length != 0)
            {
                result = (T) modes[0];
            }
            // When no stored rule matches, http or https URLs on three fixed hosts or their
            // subdomains get a LinkTarget from forUrl with the app user agent. Any other URL
            // returns null.
            if (result == null)
            {
                boolean isSearchResultPage =
                        url.matches("^https?:\\/\\/([^\\/]+\\.)?google\\.co\\.jp(\\/.*)?$") ||
                                url.matches("^https?:\\/\\/([^\\/]+\\.)?google\\.com(\\/.*)?$") ||
                                url.matches("^https?:\\/\\/([^\\/]+\\.)?youtube\\.com(\\/.*)?$");
                if (isSearchResultPage)
                {
                    result = (T) LinkTarget.forUrl(AppInfo.getUserAgent(), true);
                }
            }
            return result;
        }
        case 14:
        {
            SuggestionCache store = (SuggestionCache) sender;
            String text = (String) param;
            // GLOB metacharacters in the typed text are bracketed so they match literally. [ is
            // handled first so the brackets added afterwards are not escaped again, and the
            // trailing * makes this a prefix search. For example a*b becomes a[*]b*.
            text = text.replace("[", "[[]")
                    .replace("*", "[*]")
                    .replace("?", "[?]");
            text += "*";
            // At most 20 words are returned, most recently searched first.
            Cursor cursor = store.database.query("elements", SuggestionCache.COLUMNS, "word GLOB ?",
                    new String[]{text}, null, null,
                    "search_time DESC", String.valueOf(20));
            CursorReader reader = new CursorReader(cursor);
            T result = (T) store.readRows(reader);
            reader.close();
            return result;
        }
        case 15:
        {
            CustomButtonRepository store = (CustomButtonRepository) sender;
            File target = (File) param;
            // Saves first when the JSON file is missing, so there is a file to copy.
            if (!store.jsonFile.exists())
            {
                CustomButtonRepository.save(store);
            }
            return (T) Boolean.valueOf(AppUtils.copyFile(store.jsonFile, target));
        }
        // Any id outside 0 to 15 lands here. The given list replaces store.buttons and is saved,
        // and the job returns null.
        default:
        {
            CustomButtonRepository store = (CustomButtonRepository) sender;
            LinkedList list = (LinkedList) param;
            store.buttons = list;
            CustomButtonRepository.save(store);
            return null;
        }
        }
    }
}
