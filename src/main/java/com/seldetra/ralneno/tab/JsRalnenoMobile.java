/*
 * Bridge object exposed to pages as "RalnenoMobile", alongside "external". It lets a page list
 * installed extensions as JSON, start a share, and open the bookmark editor. The listing waits on
 * the extension store's task executor. Sharing is moved onto the UI thread, and bookmarking starts
 * the editor directly.
 */
package com.seldetra.ralneno.tab;

import android.webkit.JavascriptInterface;

import com.seldetra.ralneno.bookmark.BookmarkItemEditActivity;

import java.util.ArrayList;

import app.extensions.ExtensionInfo;
import app.extensions.ExtensionServices;
import app.extensions.UserScriptStore;
import app.json.JsonArray;
import app.json.JsonObject;
import app.util.ViewUtils;

class JsRalnenoMobile
{

  final WebTab tab;

  JsRalnenoMobile(final WebTab tab)
  {
    this.tab = tab;
  }

  @JavascriptInterface
  public String getExtensionsInfo()
  {
    // The installed extensions, read on the store's queue, as a JSON array of their gallery id,
    // name, version and enabled state.
    final UserScriptStore slex_manager = ExtensionServices.database;
    // get() waits for the submitted load to finish, so the page's call returns only after the
    // store has been read.
    final ArrayList extensions = (ArrayList) slex_manager.taskExecutor.submit(() -> UserScriptStore.loadAllElements(slex_manager)).get();
    final JsonArray info = new JsonArray();
    for (final Object each : extensions)
    {
      final ExtensionInfo extension = (ExtensionInfo) each;
      final JsonObject item = new JsonObject();
      item.putString("gallery_id", extension.galleryUrl);
      item.putString("name", extension.name);
      item.putString("version", extension.version);
      item.putBoolean("enabled", extension.enabled);
      info.add(item);
    }
    return info.toString();
  }

  @JavascriptInterface
  public void tweet(final String media)
  {
    // The share runs on the UI thread with the media string and mode 4.
    ViewUtils.runOnUiThread(new ShareActionRunnable(media, 4));
  }

  @JavascriptInterface
  public void addBookmark(final String title, final String url)
  {
    BookmarkItemEditActivity.startAdd(title, url);
  }

}
