/*
 * Bridge object that createWebView exposes under JsApiConstants.interfaceName when the JS API is
 * enabled. callApi resolves the name through the tab owner, waits for the result, and returns null
 * when the name resolves to nothing.
 */
package com.seldetra.ralneno.tab;

import android.webkit.JavascriptInterface;

import app.async.AsyncTask2;

class SlexAPIObject
{

  final WebTab tab;

  SlexAPIObject(final WebTab tab)
  {
    this.tab = tab;
  }

  @JavascriptInterface
  public String callApi(final String api_name)
  {
    final AsyncTask2 data_provider = tab.owner.resolveUrl(api_name);
    return (data_provider != null ? (String) data_provider.get() : null);
  }

}
