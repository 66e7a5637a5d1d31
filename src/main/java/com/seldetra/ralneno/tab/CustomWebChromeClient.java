package com.seldetra.ralneno.tab;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.seldetra.common.ContextHolder;
import app.async.AsyncTask2;
import app.util.ViewUtils;
import app.browser2.AppSettings;

import jp.co.garlerio.android.ralneno.R;

class CustomWebChromeClient extends WebChromeClient
{

  final WebViewHolder holder;

  CustomWebChromeClient(final WebViewHolder holder)
  {
    this.holder = holder;
  }

  @Override
  public Bitmap getDefaultVideoPoster()
  {
    return BitmapFactory.decodeResource(ContextHolder.getContext().getResources(), R.drawable.default_video_poster);
  }

  @Override
  public View getVideoLoadingProgressView()
  {
    return WebViewHolder.app.inflate(R.layout.video_loading_view);
  }

  @Override
  public boolean onCreateWindow(final WebView web_view, final boolean is_dialog, final boolean user_gesture, final Message result_msg)
  {
    final Object[] logArgs = { is_dialog, user_gesture };
    if (holder.popupBlocked)
    {
      return false;
    }
    ViewUtils.post(new PopupTask(this, result_msg));
    return true;
  }

  @Override
  public void onExceededDatabaseQuota(final String url, final String database_identifier, final long quota, final long estimated_database_size, final long total_quota, final WebStorage.QuotaUpdater quota_updater)
  {
    final long newQuota = (long)(5 * 1024 * 1024);
    quota_updater.updateQuota(newQuota);
  }

  @Override
  public void onGeolocationPermissionsHidePrompt()
  {
    super.onGeolocationPermissionsHidePrompt();
    holder.geolocationPrompt.hide();
  }

  @Override
  public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
  {
    super.onGeolocationPermissionsShowPrompt(origin, callback);
    if (AppSettings.instance.securityEnableGeolocationInformation.get())
    {
      holder.geolocationPrompt.show(origin, callback);
    }
    else
    {
      callback.invoke(origin, false, false);
    }
  }

  @Override
  public void onHideCustomView()
  {
    WebViewHolder.app.mainActivity.hideCustomView();
  }

  @Override
  public boolean onJsPrompt(final WebView view, final String url, final String message, final String default_value, final JsPromptResult result)
  {
    final AsyncTask2<String> return_value = holder.tabOwner.callApi(message);
    if (return_value == null)
    {
      return false;
    }
    return_value.then(new JsPromptTask(this, result));
    return true;
  }

  @Override
  public void onProgressChanged(final WebView web_view, final int new_progress)
  {
      final Object[] logArgs = { new_progress, (web_view == null ? "" : web_view.getUrl()), holder.loadingFromCache };
      final int current_progress = new_progress / 5 * 5;
      if (current_progress >= 100 || current_progress != holder.progress)
      {
          final String web_view_url = (web_view == null ? "" : web_view.getUrl());
          ViewUtils.post(new ProgressTask(this, web_view_url, current_progress));
      }
  }

  @Override
  public void onReceivedIcon(final WebView web_view, final Bitmap icon)
  {
    ViewUtils.post(new IconTask(this, icon));
  }

  @Override
  public void onReceivedTitle(final WebView web_view, final String title)
  {
    final Object[] logArgs = { title };
    ViewUtils.post(new TitleTask(this));
  }

  @Override
  public void onShowCustomView(final View view, final int requested_orientation, final CustomViewCallback callback)
  {
    WebViewHolder.app.mainActivity.showCustomView(view, callback);
  }

  @Override
  public void onShowCustomView(final View view, final CustomViewCallback callback)
  {
    WebViewHolder.app.mainActivity.showCustomView(view, callback);
  }

  public void openFileChooser(final ValueCallback<Uri> callback, final String accept_type)
  {
    new FileChooserHelper(holder, (byte) 0).open(callback, accept_type, null);
  }

  public void openFileChooser(final ValueCallback<Uri> callback, final String accept_type, final String capture)
  {
    new FileChooserHelper(holder, (byte) 0).open(callback, accept_type, capture);
  }

}
