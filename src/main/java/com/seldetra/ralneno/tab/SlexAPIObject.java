package com.seldetra.ralneno.tab;

import android.webkit.JavascriptInterface;

import app.async.AsyncTask2;

class SlexAPIObject
{

  final WebViewHolder holder;

  SlexAPIObject(final WebViewHolder holder)
  {
    this.holder = holder;
  }

  @JavascriptInterface
  public String callApi(final String api_name)
  {
    final AsyncTask2<String> data_provider = holder.tabOwner.callApi(api_name);
    return (data_provider != null ? data_provider.get() : null);
  }

}
