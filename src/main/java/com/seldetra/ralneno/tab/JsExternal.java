/*
 * Bridge object that WebViewHolder exposes to pages as "external". It forwards two page calls to
 * ConnectManager: opening its configuration with a permissions string and a callback bound to this
 * object, and revoking a user.
 */
package com.seldetra.ralneno.tab;

import android.webkit.JavascriptInterface;

import com.seldetra.ralneno.connect.ConnectManager;

class JsExternal
{

  final WebTab tab;

  JsExternal(final WebTab tab)
  {
    this.tab = tab;
  }

  @JavascriptInterface
  public void openPassConnectConfig(final String permissions)
  {
    ConnectManager.getInstance().openConfig(permissions, new PassConnectCallback(this));
  }

  @JavascriptInterface
  public void PassConnectAction(final String action, final String userId)
  {
    // Only the "revoke" action does anything; any other action string is ignored.
    if ("revoke".equals(action))
    {
      ConnectManager.getInstance().revoke(userId);
    }
  }

}
