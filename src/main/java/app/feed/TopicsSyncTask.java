/*
 * Runs one of three topic jobs against the shared TopicManager state (topics, feed, loading),
 * chosen by kind. Kind 0 rebuilds the topics file from a server response plus the enabled custom
 * sources, and always schedules the manager's reload task again. Kind 1 returns the cached feed
 * and loads it from the file when none is held. Any other kind reports the loading flag.
 */
package app.feed;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.AbstractCollection;
import java.util.LinkedList;
import java.util.concurrent.Callable;

import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.json.JsonObject;
import app.net.HttpRequest;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.HttpResponse;
import app.util.ViewUtils;

public final class TopicsSyncTask

	implements Callable
{
	
	public final int kind;
	public final TopicManager owner;

	public TopicsSyncTask(TopicManager manager, int kind)
	{
		
		this.kind = kind;
		owner = manager;
		
	}

	@Override
	public final Object call()
	{
		String url;
		JsonObject json;
		String body;
		HttpResponse response;		
		HttpRequest request;
		FeedJob task;
		boolean bool;		
		TopicManager manager = owner;
	
		switch (kind)
		{
			case 0:
				// refreshes the stored topics from the server and the custom sources
				task = manager.reloadTask;

				try
				{
					if (AppUtils.isJapaneseLocale())
					{
						// Iterates over a clone, so changes to the topic list during the request
						// don't affect the loops.
						AbstractCollection<TopicSource> _col = (LinkedList<TopicSource>)manager.topics.clone();
						// API level 24 and up use https; older levels use plain http.
						StringBuilder builder = new StringBuilder(Build.VERSION.SDK_INT >= 24 ? "https:" : "http:").append("//api2.topics.example/topics/android.php?session=");
						NavigationManager settings = TopicManager.settings;
						
						// A random 16-character hex session id is created once and reused from
						// settings.lastUrl afterwards.
						if (settings.lastUrl == null)
							settings.lastUrl = AppUtils.randomHexString(16);

						builder.append(settings.lastUrl).append("&ids=");
						int count = 0;
						
						// enabled server-side sources are requested by id
						for (TopicSource source : _col)
						{
							if (source.enabledPref.get() && !source.showProgress)
							{
								// Each id is preceded by a comma, so the list starts with one,
								// e.g. ids=,12,15.
								builder.append(",").append(source.key);
								count++;
							}
						}
						
						response = null;

						// No request is sent when no server-side source is enabled.
						if (count > 0)
						{
							builder.append("&maxentries=").append(AppSettings.instance.getTopicsMaxEntries());
							url = builder.toString();							
							request = new HttpRequest(url, 0, (byte) 0);
							response = ViewUtils.execute(request, AppInfo.getUserAgent());
						}

						if (response != null)
							body = response.readString();
						else
							body = null;

						if (!TextUtils.isEmpty(body))
							json = ViewUtils.parseJson(body);
						else
							json = null;

						// enabled custom sources supply their own feed
						for (TopicSource source : _col)
						{
							if (source.enabledPref.get() && source.showProgress)
							{
								JsonObject obj = source.toJsonObject();
								
								if (json == null)
									json = new JsonObject();
									
								json.put(source.key, obj);
							}
						}
						
						// With nothing to show, feed becomes empty and the file is deleted. After
						// a successful write, feed is nulled so kind 1 rereads the file. After a
						// failed write, a held feed is kept.
						if (json == null)
						{
							manager.loading = true;
							manager.feed = new JsonObject();
							TopicManager.feedTopicsFile.delete();
						} else if (ViewUtils.writeJson(TopicManager.feedTopicsFile, json))  {
							manager.feed = null;
							manager.loading = true;							
						} else if (manager.feed == null)
							manager.feed = new JsonObject();

					} else {
						manager.loading = true;
						manager.feed = new JsonObject();
						TopicManager.feedTopicsFile.delete();
					}

				}
				catch (Exception ignored)
				{
				}
				finally
				{
					// Sits in finally, so the periodic refresh is scheduled again even after an
					// exception.
					TopicManager.settings.postDelayed(task, TopicManager.refreshIntervalMs);					
				}
				break;

			case 1:
				if (!AppUtils.isJapaneseLocale())
				{
					manager.feed = new JsonObject();
				} else if (manager.feed == null) {
					File topicsFile = TopicManager.feedTopicsFile;				
					JsonObject stored = ViewUtils.readJson(topicsFile);

					// When the file can't be read, feed becomes empty if the file exists and stays
					// null if it doesn't.
					if ((manager.feed = stored) == null)
					{
						bool = topicsFile.exists();
						if (bool)
							manager.feed = new JsonObject();
					}
				}
				return manager.feed;

			default:
				return Boolean.valueOf(manager.loading);
		}

		return null;
		
	}

}
