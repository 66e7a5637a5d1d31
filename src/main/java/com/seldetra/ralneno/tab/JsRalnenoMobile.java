package com.seldetra.ralneno.tab;

import android.webkit.JavascriptInterface;

import com.seldetra.ralneno.bookmark.BookmarkItemEditActivity;
import com.seldetra.ralneno.slex.ExtensionManager;

class JsRalnenoMobile
{

  final WebViewHolder holder;

  JsRalnenoMobile(final WebViewHolder holder)
  {
    this.holder = holder;
  }

  @JavascriptInterface
  public String getExtensionsInfo()
  {
    final ExtensionManager slex_manager = ExtensionManager.getInstance();
    return slex_manager.getExtensionsInfo().get();
  }

  @JavascriptInterface
  public void tweet(final String media)
  {
    WebViewHolder.app.runOnUiThread(new TweetTask(this, media));
  }

  @JavascriptInterface
  public void addBookmark(final String title, final String url)
  {
    BookmarkItemEditActivity.open(title, url);
  }

}
