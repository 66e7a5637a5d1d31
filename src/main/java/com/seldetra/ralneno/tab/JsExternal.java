package com.seldetra.ralneno.tab;

import android.webkit.JavascriptInterface;

import com.seldetra.ralneno.connect.PassConnectManager;

class JsExternal
{

  final WebViewHolder holder;

  JsExternal(final WebViewHolder holder)
  {
    this.holder = holder;
  }

  @JavascriptInterface
  public void openPassConnectConfig(final String permissions)
  {
    PassConnectManager.getInstance().openConfig(permissions, new PassConnectCallback(this));
  }

  @JavascriptInterface
  public void PassConnectAction(final String action, final String userId)
  {
    if ("revoke".equals(action))
    {
      PassConnectManager.getInstance().revoke(userId);
    }
  }

}
