/*
 * Owns the topic feed: its ordered list of sources, the cached feed JSON, the visit history
 * database and two serial queues. The constructor registers a state listener and queues FeedJob 1
 * to open the history. It then merges built-in sources with stored ones in the saved order and
 * starts the first load. scheduleReload starts loads for the constructor, FeedJob 0, FeedCallback
 * and FeedLoadCallback, and results arrive through FeedLoadCallback.
 */
package app.feed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.garlerio.android.ralneno.R;

import app.autofill.QueryTask;
import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.util.AppInfo;
import app.util.AppUtils;
import app.async.AsyncTask2;
import app.json.JsonObject;
import app.threads.SerialQueue;

public final class TopicManager {
    /**
     * Runs the feed loads submitted by scheduleReload and FolderAdapter, and is the queue handed
     * to each FeedLoadCallback.
     */
    public final SerialQueue feedExecutor;
    /**
     * Used here only for FeedJob 1, so opening the history database happens off the constructing
     * thread.
     */
    public final SerialQueue initExecutor;
    /**
     * Each about:blank popup (AboutBlankPopup) showing topics; TaskRunner 3 reloads them when a
     * source is added.
     */
    public final ArrayList refs;
    /**
     * FeedJob 0; scheduleReload removes any copy still queued on settings.handler, so a new load
     * is not followed by an older queued one.
     */
    public final FeedJob reloadTask;
    /**
     * Created with 12 and handed to every built-in source.
     */
    public final ImageCache scheduler;
    /**
     * Sources in display order; FeedLoadCallback keeps this order when it picks the enabled ones.
     */
    public final LinkedList topics;
    /**
     * The cached feed; FeedJob's default case sets it to null.
     */
    public JsonObject feed;
    /**
     * True from construction until FeedLoadCallback gets a result, and set again when FeedJob
     * discards the feed.
     */
    public boolean loading;
    /**
     * Set by FeedJob 0 when a reload comes while not resumed on Android N or later. FeedCallback 0
     * runs the deferred reload when the state turns true, and scheduleReload clears the flag.
     */
    public boolean reloadPending;
    /**
     * Opened by FeedJob 1 and left null if opening fails; statement is compiled on it in the same
     * job.
     */
    public SQLiteDatabase database;
    public SQLiteStatement statement;
    public static final File feedTopicsFile;
    public static final NavigationManager settings;
    /**
     * 1800000 ms, that is 30 minutes.
     */
    public static final long refreshIntervalMs;

    static {
        NavigationManager navigationManager = NavigationManager.INSTANCE;
        settings = navigationManager;
        feedTopicsFile = new File(AppInfo.appContext.getFilesDir(), "feed-topics.json");
        char[] chars = AppUtils.ALPHANUMERIC_UNDERSCORE_CHARS;
        refreshIntervalMs = 1800000L;
    }

    public TopicManager() {
        this.initExecutor = new SerialQueue(3);
        this.feedExecutor = new SerialQueue(3);
        this.loading = true;
        this.refs = new ArrayList();
        this.reloadPending = false;
        this.reloadTask = new FeedJob(this, 0);
        // Runs asynchronously, so database and statement may still be null right after the
        // constructor returns.
        this.initExecutor.execute(new FeedJob(this, 1));
        FeedCallback listener = new FeedCallback(0, this);
        // Lets the listener run a reload that FeedJob 0 deferred while inactive.
        settings.listeners.add(listener);
        this.scheduler = new ImageCache(12);
        // The insertion order of this map is the default order of the built-in sources.
        LinkedHashMap map = new LinkedHashMap();
        TopicSource yahooBurst = new TopicSource("YAHOO_JP_BURST_RANKING", "急上昇キーワードランキング", R.drawable.ic_topicssetting_yahooranking, R.drawable.topics_logo_yahooranking, R.drawable.topics_logo_yahooranking_dark, -13103, true, this.scheduler);
        map.put("YAHOO_JP_BURST_RANKING", yahooBurst);
        TopicSource ext = new TopicSource("EXTENSION_NEW", "新着エクステンション", R.drawable.ic_topicssetting_extension, R.drawable.topics_logo_extension_new, R.drawable.topics_logo_extension_new, -14408668, true, this.scheduler);
        map.put("EXTENSION_NEW", ext);
        TopicSource yahooNews = new TopicSource("YAHOO_JP_NEWS", "Yahoo!ニュース", R.drawable.ic_topicssetting_yahoo, R.drawable.topics_logo_yahoonews, R.drawable.topics_logo_yahoonews_dark, -13103, true, this.scheduler);
        map.put("YAHOO_JP_NEWS", yahooNews);
        TopicSource livedoor = new TopicSource("LIVEDOOR_NEWS", "livedoor ニュース", R.drawable.ic_topicssetting_livedoornews, R.drawable.topics_logo_livedoornews, -1776412, true, this.scheduler);
        map.put("LIVEDOOR_NEWS", livedoor);
        TopicSource livedoorDom = new TopicSource("LIVEDOOR_NEWS_DOM", "livedoor ニュース - 国内", R.drawable.ic_topicssetting_livedoornews, R.drawable.topics_logo_livedoornews_dom, -1776412, false, this.scheduler);
        map.put("LIVEDOOR_NEWS_DOM", livedoorDom);
        TopicSource livedoorEnt = new TopicSource("LIVEDOOR_NEWS_ENT", "livedoor ニュース - エンタメ", R.drawable.ic_topicssetting_livedoornews, R.drawable.topics_logo_livedoornews_ent, -1776412, false, this.scheduler);
        map.put("LIVEDOOR_NEWS_ENT", livedoorEnt);
        TopicSource livedoorSpo = new TopicSource("LIVEDOOR_NEWS_SPO", "livedoor ニュース - スポーツ", R.drawable.ic_topicssetting_livedoornews, R.drawable.topics_logo_livedoornews_spo, -1776412, false, this.scheduler);
        map.put("LIVEDOOR_NEWS_SPO", livedoorSpo);
        TopicSource hatena = new TopicSource("HATEBU_HOTENTRY", "はてなブックマーク - 総合", R.drawable.ic_topicssetting_hatena, R.drawable.topics_logo_hatena_sougou, R.drawable.topics_logo_hatena_sougou_dark, -2034435, true, this.scheduler);
        map.put("HATEBU_HOTENTRY", hatena);
        TopicSource social = new TopicSource("HATEBU_HOTENTRY_SOCIAL", "はてなブックマーク - 世の中", R.drawable.ic_topicssetting_hatena, R.drawable.topics_logo_hatena_social, R.drawable.topics_logo_hatena_social_dark, -2034435, false, this.scheduler);
        map.put("HATEBU_HOTENTRY_SOCIAL", social);
        TopicSource economics = new TopicSource("HATEBU_HOTENTRY_ECONOMICS", "はてなブックマーク - 政治と経済", R.drawable.ic_topicssetting_hatena, R.drawable.topics_logo_hatena_economics, R.drawable.topics_logo_hatena_economics_dark, -2034435, false, this.scheduler);
        map.put("HATEBU_HOTENTRY_ECONOMICS", economics);
        TopicSource life = new TopicSource("HATEBU_HOTENTRY_LIFE", "はてなブックマーク - 暮らし", R.drawable.ic_topicssetting_hatena, R.drawable.topics_logo_hatena_life, R.drawable.topics_logo_hatena_life_dark, -2034435, false, this.scheduler);
        map.put("HATEBU_HOTENTRY_LIFE", life);
        TopicSource entertainment = new TopicSource("HATEBU_HOTENTRY_ENTERTAINMENT", "はてなブックマーク - エンタメ", R.drawable.ic_topicssetting_hatena, R.drawable.topics_logo_hatena_entertainment, R.drawable.topics_logo_hatena_entertainment_dark, -2034435, false, this.scheduler);
        map.put("HATEBU_HOTENTRY_ENTERTAINMENT", entertainment);
        TopicSource it = new TopicSource("HATEBU_HOTENTRY_IT", "はてなブックマーク - テクノロジー", R.drawable.ic_topicssetting_hatena, R.drawable.topics_logo_hatena_it, R.drawable.topics_logo_hatena_it_dark, -2034435, false, this.scheduler);
        map.put("HATEBU_HOTENTRY_IT", it);
        TopicSource anime = new TopicSource("HATEBU_HOTENTRY_GAME", "はてなブックマーク - アニメとゲーム", R.drawable.ic_topicssetting_hatena, R.drawable.topics_logo_hatena_game, R.drawable.topics_logo_hatena_game_dark, -2034435, false, this.scheduler);
        map.put("HATEBU_HOTENTRY_GAME", anime);
        TopicSource fun = new TopicSource("HATEBU_HOTENTRY_FUN", "はてなブックマーク - おもしろ", R.drawable.ic_topicssetting_hatena, R.drawable.topics_logo_hatena_fun, R.drawable.topics_logo_hatena_fun_dark, -2034435, false, this.scheduler);
        map.put("HATEBU_HOTENTRY_FUN", fun);
        TopicSource news = new TopicSource("HATEBU_HOTENTRY_NEWS", "はてなブックマーク - ニュース", R.drawable.ic_topicssetting_hatena, R.drawable.topics_logo_hatena_news, R.drawable.topics_logo_hatena_news_dark, -2034435, false, this.scheduler);
        map.put("HATEBU_HOTENTRY_NEWS", news);
        TopicSource dailyPortal = new TopicSource("DAILYPORTAL", "デイリーポータルZ", R.drawable.ic_topicssetting_dailyportalz, R.drawable.topics_logo_dailyportalz, -8613, true, this.scheduler);
        map.put("DAILYPORTAL", dailyPortal);
        TopicSource itainews = new TopicSource("ITAINEWS", "痛いニュース(ﾉ∀`)", R.drawable.ic_topicssetting_itainews, R.drawable.topics_logo_itainews, -1245713, true, this.scheduler);
        map.put("ITAINEWS", itainews);
        TopicSource gigazine = new TopicSource("GIGAZINE", "GIGAZINE", R.drawable.ic_topicssetting_gigazine, R.drawable.topics_logo_gigazine, -394779, true, this.scheduler);
        map.put("GIGAZINE", gigazine);
        TopicSource ketaiwatch = new TopicSource("KTAIWATCH", "ケータイ Watch", R.drawable.ic_topicssetting_ketaiwatch, R.drawable.topics_logo_ketaiwatch, -1267533, true, this.scheduler);
        map.put("KTAIWATCH", ketaiwatch);
        TopicSource internetwatch = new TopicSource("INTERNETWATCH", "INTERNET Watch", R.drawable.ic_topicssetting_internetwatch, R.drawable.topics_logo_internetwatch, -8704, true, this.scheduler);
        map.put("INTERNETWATCH", internetwatch);
        TopicSource wired = new TopicSource("WIRED_JP", "WIRED.jp", R.drawable.ic_topicssetting_wired, R.drawable.topics_logo_wired, -1, true, this.scheduler);
        map.put("WIRED_JP", wired);
        String[] columns = TopicsStore.FEED_COLUMNS;
        TopicsStore store = TopicsStoreHolder.instance;
        // Blocks until the query queued on the store's feedCache finishes. Each stored source
        // either replaces a built-in one with the same key, which keeps that key's position, or is
        // added after them.
        List topics = (List) store.feedCache.submit(new QueryTask(1, store)).get();
        if (topics != null) {
            Iterator iter = topics.iterator();
            while (iter.hasNext()) {
                TopicSource source = (TopicSource) iter.next();
                map.put(source.key, source);
            }
        }

        // Saved order first, then any sources not in it
        this.topics = new LinkedList();
        String order = AppSettings.instance.topicsSourceOrderIds.get();
        // Example: a saved order of GIGAZINE,WIRED_JP puts those two first, and the rest follow in
        // map order. Unknown or repeated keys find nothing in the map and are skipped, and an
        // empty setting leaves the default order.
        String[] orderedKeys = order.split(",");
        for (String key : orderedKeys) {
            TopicSource source = (TopicSource) map.remove(key);
            if (source != null) {
                this.topics.add(source);
            }
        }
        this.topics.addAll(map.values());

        // Starts the first load once topics is complete.
        scheduleReload();

    }

    /**
     * Drops any existing visited table and creates it empty; the UNIQUE url is what lets FeedJob's
     * REPLACE update a revisited page. Called for a new or upgraded feed.db, and by FeedJob for
     * recovery and clearing.
     */
    public static void recreateVisitedTable(TopicManager topicManager, SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS visited");
        sQLiteDatabase.execSQL("CREATE TABLE visited (_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT UNIQUE NOT NULL,visit_time INTEGER);");
    }

    /**
     * Downloads str and decodes it as a Bitmap, sending str2 as Referer when it is non-empty.
     * Every failure returns null, including a malformed URL, an I/O error or data that is not an
     * image. The connection is disconnected once reading starts.
     */
    public static Bitmap fetchBitmap(TopicManager topicManager, String str, String str2) {
        try {
            URL url;
            try {
                url = new URL(str);
            } catch (MalformedURLException e5) {
                e5.printStackTrace();
                return null;
            }
            HttpURLConnection httpURLConnection;
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                String userAgentWithRalneno = TextUtils.isEmpty(null) ? AppInfo.getUserAgentWithRalneno() : null;
                httpURLConnection.setRequestProperty("User-Agent", userAgentWithRalneno);
                if (!TextUtils.isEmpty(str2)) {
                    httpURLConnection.setRequestProperty("Referer", str2);
                }
            } catch (IOException e3) {
                e3.printStackTrace();
                return null;
            }
            try {
                InputStream inputStream = httpURLConnection.getInputStream();
                if (inputStream != null) {
                    inputStream = new BufferedInputStream(inputStream);
                }
                char[] chars = AppUtils.ALPHANUMERIC_UNDERSCORE_CHARS;
                // decodeStream itself returns null for data it cannot decode.
                return inputStream == null ? null : BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpURLConnection.disconnect();
            }
        } catch (Exception e4) {
        }
        return null;
    }

    /**
     * Clears reloadPending, cancels any queued reloadTask and submits TopicsSyncTask id 0 on
     * feedExecutor; the returned task lets callers chain a callback, as FeedLoadCallback does.
     */
    public final AsyncTask2 scheduleReload() {
        this.reloadPending = false;
        FeedJob job = this.reloadTask;
        this.settings.handler.removeCallbacks(job);
        TopicsSyncTask task = new TopicsSyncTask(this, 0);
        return feedExecutor.submit(task);
    }
}
