/*
 * Connects a WebView's browser-chrome callbacks to the owning tab and the main activity. These
 * callbacks cover new windows, progress, icons, titles, fullscreen video, geolocation, device
 * permissions, JavaScript prompts and file pickers. Most callbacks do not act inline: they capture
 * the values they need and post a task through ViewUtils.post, so the work runs later. Page
 * permission requests ask for the app's runtime permissions one resource at a time, through the
 * recursive grantFrom. Shared state is the tab field and the static WebTab.nav, which gives the
 * top page and the main activity.
 */
package com.seldetra.ralneno.tab;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import app.actionable.ScreenUtils;
import app.async.AsyncTask2;
import app.backup.ActionCallback;
import app.util.AppInfo;
import app.util.ViewUtils;
import app.browser2.AppSettings;

import jp.co.garlerio.android.ralneno.R;

public final class CustomWebChromeClient extends WebChromeClient
{

  /**
   * The tab whose loader, owner and progress the callbacks read.
   */
  public final WebTab tab;

  public CustomWebChromeClient(final WebTab tab)
  {
    this.tab = tab;
  }

  /**
   * Grants the page the devices it asked for once the app holds the matching runtime
   * permissions. Each missing permission is requested in turn; a refusal denies the request.
   */
  public static void grantPermissions(final PermissionRequest request, final String[] resources)
  {
    grantFrom(request, resources, 0);
  }

  /**
   * Recurses over resources by index and grants the full array only after the last permission is
   * granted. Video capture maps to CAMERA and any other resource maps to RECORD_AUDIO. Example:
   * for [VIDEO_CAPTURE, AUDIO_CAPTURE], index 0 asks for CAMERA; if granted, index 1 asks for
   * RECORD_AUDIO; if that is granted, index 2 reaches the length and grants both. An empty array
   * is granted at once. A refusal denies the request, and later resources are never asked.
   */
  static void grantFrom(final PermissionRequest request, final String[] resources, final int index)
  {
    if (index >= resources.length)
    {
      request.grant(resources);
      return;
    }
    final String permission = PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resources[index])
        ? Manifest.permission.CAMERA : Manifest.permission.RECORD_AUDIO;
    WebTab.nav.getTopPage().requestPermission(permission, granted -> {
      if (granted)
      {
        grantFrom(request, resources, index + 1);
      }
      else
      {
        request.deny();
      }
    });
  }

  /**
   * Applies the orientation the fullscreen script found for the video; -1 restores the
   * orientation setting.
   */
  public static void setScreenOrientation(final int orientation)
  {
    ScreenUtils.applyOrientation(WebTab.nav.mainActivity, orientation);
  }

  @Override
  public Bitmap getDefaultVideoPoster()
  {
    return BitmapFactory.decodeResource(AppInfo.appContext.getResources(), R.drawable.default_video_poster);
  }

  @Override
  public View getVideoLoadingProgressView()
  {
    return WebTab.nav.inflate2(R.layout.video_loading_view);
  }

  @Override
  public boolean onCreateWindow(final WebView web_view, final boolean is_dialog, final boolean user_gesture, final Message result_msg)
  {
    // Returning true tells WebView that the new window will be supplied through result_msg, which
    // the posted task holds.
    ViewUtils.post(new TaskRunnable(this, 0, result_msg));
    return true;
  }

  @Override
  public void onExceededDatabaseQuota(final String url, final String database_identifier, final long quota, final long estimated_database_size, final long total_quota, final WebStorage.QuotaUpdater quota_updater)
  {
    // The quota is set to 5 × 1024 × 1024 = 5,242,880 bytes, whatever size the page estimated.
    final long newQuota = (long)(5 * 1024 * 1024);
    quota_updater.updateQuota(newQuota);
  }

  @Override
  public void onGeolocationPermissionsHidePrompt()
  {
    super.onGeolocationPermissionsHidePrompt();
    tab.loader.hide();
  }

  @Override
  public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
  {
    super.onGeolocationPermissionsShowPrompt(origin, callback);
    // When the setting is off, the origin is refused with retain false, so the refusal is not
    // remembered and no prompt is shown.
    if (AppSettings.instance.securityEnableGeolocationInformation.get())
    {
      tab.loader.show(origin, callback);
    }
    else
    {
      callback.invoke(origin, false, false);
    }
  }

  @Override
  public void onHideCustomView()
  {
    WebTab.nav.mainActivity.hideCustomView();
  }

  @Override
  public boolean onJsPrompt(final WebView view, final String url, final String message, final String default_value, final JsPromptResult result)
  {
    // The prompt's message is used as a key for the tab owner. A null result returns false, so
    // WebView handles the prompt itself. Otherwise the asynchronous result is delivered to result
    // later.
    final AsyncTask2 return_value = tab.owner.resolveUrl(message);
    if (return_value == null)
    {
      return false;
    }
    return_value.then(new ActionCallback(5, result));
    return true;
  }

  @Override
  public void onProgressChanged(final WebView web_view, final int new_progress)
  {
      // Progress is rounded down to a multiple of 5, for example 47 becomes 45 and 100 stays 100.
      // A task is posted only when that value differs from the tab's progress, or when it reaches
      // 100. This keeps small steps from flooding the UI queue, while completion is always
      // reported.
      final int current_progress = new_progress / 5 * 5;
      if (current_progress >= 100 || current_progress != tab.progress)
      {
          final String web_view_url = (web_view == null ? "" : web_view.getUrl());
          ViewUtils.post(new TabPageLoadTask(this, web_view_url, current_progress));
      }
  }

  @Override
  public void onReceivedIcon(final WebView web_view, final Bitmap icon)
  {
    // The URL, title and original URL are read now, so the posted updater sees the page as it was
    // when the icon arrived.
    ViewUtils.post(new TabThumbnailUpdater(this, icon, web_view.getUrl(), web_view.getTitle(), web_view.getOriginalUrl()));
  }

  @Override
  public void onReceivedTitle(final WebView web_view, final String title)
  {
    ViewUtils.post(new FullscreenScriptTask(this, 1));
  }

  @Override
  public void onShowCustomView(final View view, final int requested_orientation, final CustomViewCallback callback)
  {
    // Delegates to the two-argument form without the requested orientation.
    onShowCustomView(view, callback);
  }

  @Override
  public void onShowCustomView(final View view, final CustomViewCallback callback)
  {
    WebTab.nav.mainActivity.showCustomView(view, callback);
    // fullscreen.js reports the video's orientation, which the screen then follows.
    ViewUtils.post(new FullscreenScriptTask(this, 0));
  }

  @Override
  public void onPermissionRequest(final PermissionRequest request)
  {
    // The origin and resources are copied out of the request before posting, and the posted task
    // decides on the request later.
    ViewUtils.post(new PermissionTask(this, request, request.getOrigin().toString(), request.getResources()));
  }

  @Override
  public boolean onShowFileChooser(final WebView web_view, final ValueCallback<Uri[]> callback, final FileChooserParams params)
  {
    // The picker result is handed back to the page through callback, which is wrapped in upload.
    final UploadResultCallback upload = new UploadResultCallback();
    upload.filePathCallback = callback;
    try
    {
      WebTab.nav.mainActivity.startActivityWithCallback(params.createIntent(), upload);
    }
    catch (ActivityNotFoundException e)
    {
      // When no activity can handle the chooser intent, returning false reports that no chooser
      // was opened.
      return false;
    }
    return true;
  }

  public void openFileChooser(final ValueCallback<Uri> callback, final String accept_type)
  {
    // Passes a null capture to the shared handler.
    new FileChooserHandler().openFileChooser(callback, accept_type, null);
  }

  public void openFileChooser(final ValueCallback<Uri> callback, final String accept_type, final String capture)
  {
    new FileChooserHandler().openFileChooser(callback, accept_type, capture);
  }

}
