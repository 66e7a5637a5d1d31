package com.seldetra.ralneno.tab;

import android.webkit.JavascriptInterface;

import com.seldetra.common.Deferred;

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
    final Deferred<String> data_provider = holder.tabOwner.callApi(api_name);
    return (data_provider != null ? data_provider.get() : null);
  }

}
