/*
 * Adds one feed source as a background Callable. It fetches the feed at url, downloads its icon
 * and image, picks a color, and has the store insert a source row. It then records the parsed feed
 * in the topics file and queues the feed's entries for writing. It returns Boolean.TRUE only when
 * the store gives back a positive id; a missing feed or any exception gives FALSE. On success it
 * also marks the owner's feed stale and posts a TaskRunner of kind 3 that wraps this task.
 */
package app.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.chrome.TaskRunner;
import app.json.JsonArray;
import app.json.JsonObject;
import app.rss.FeedFetcher;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;

import java.io.File;
import java.util.concurrent.Callable;

import jp.co.garlerio.android.ralneno.R;

public final class EntryLoadTask

	implements Callable
{
	
	public final String iconDir;
	public final String iconUrl;
	public final String url;
	public final String sourceName;
	public final Bitmap iconBitmap;
	public final boolean loadImages;
	public final TopicManager owner;	
	public final String imageUrl;

	public EntryLoadTask(TopicManager manager, String url, String name, String iconUrl, String iconDir, String imageUrl, Bitmap iconBitmap, boolean loadImages)
	{
		
		owner = manager;
		this.url = url;
		sourceName = name;
		this.iconUrl = iconUrl;
		this.iconDir = iconDir;
		this.imageUrl = imageUrl;
		this.iconBitmap = iconBitmap;
		this.loadImages = loadImages;
		
	}

	@Override
	public final Object call()
	{
		String imageUrl = this.imageUrl;
		String iconUrl = this.iconUrl;

		try
		{
			JsonObject entry = FeedFetcher.fetchFeed(url, sourceName);

			if (entry == null)
				return Boolean.FALSE;

			String title = ViewUtils.getString(entry, "title", null);
			String siteUrl = ViewUtils.getString(entry, "url", null);

			Bitmap icon;
			if (!TextUtils.isEmpty(iconUrl))
				icon = TopicManager.fetchBitmap(owner, iconUrl, iconDir);
			else
				icon = null;

			Bitmap image;
			if (!TextUtils.isEmpty(imageUrl))
				image = TopicManager.fetchBitmap(owner, imageUrl, iconDir);
			else
				image = null;

			// The bitmap passed in replaces an image that was absent or failed to download.
			if (image == null)
				image = iconBitmap;

			// falls back to the default globe icon
			if (image == null)
				image = BitmapFactory.decodeResource(AppInfo.appContext.getResources(), R.drawable.ic_earth_24dp);

			// The color comes from the icon when one was downloaded, otherwise from the image; 0
			// stands for no color.
			Bitmap colorSource = icon != null ? icon : image;

			int color;
			if (colorSource != null)
				color = AppUtils.getLightenedDominantColor(colorSource);
			else
				color = 0;

			TopicsStore store = TopicsStoreHolder.instance;
			// Blocks until the store's executor has inserted the row; an id of 0 or less means no
			// row, and the method falls through to FALSE.
			long id = (Long) store.feedCache.submit(new StoreItemCallable(store, title, url, siteUrl, icon, image, color, loadImages)).get();

			if (id > 0L)
			{
				TopicSource source = TopicSource.create(id, title, url, siteUrl, icon, null, image, color, loadImages);
				String sourceId = source.key;
				owner.topics.add(source);

				File topicsFile = TopicManager.feedTopicsFile;
				JsonObject feeds = ViewUtils.readJson(topicsFile);

				if (feeds == null)
					feeds = new JsonObject();

				feeds.put(sourceId, entry);
				ViewUtils.writeJson(topicsFile, feeds);

				JsonArray entries = ViewUtils.getArray(entry, "entries");
				// The row id for the entries is parsed from the source key, not taken from id.
				long rowId = TopicsStore.parseId(sourceId);
				store.feedCache.execute(new FeedWriteTask(store, entries, rowId));

				// Clearing feed makes the next kind 1 TopicsSyncTask reread the topics file that
				// was just written.
				owner.feed = null;
				owner.loading = true;
				ViewUtils.post(new TaskRunner(3, this));

				return Boolean.TRUE;
			}

		}
		catch (Exception ignored)
		{
			
		}

		return Boolean.FALSE;

	}

}
