/*
 * Downloads a URL, either an HTTP resource or a data: URL, into a file under the app cache, then
 * decides what runs next on the UI side. runInBackground does all of the work and returns a
 * Runnable. A DispatchTask carrying the file and its image MIME type is returned only when the
 * download succeeded and the content is an image. Every other outcome, including devices older
 * than Android 10, falls back to a plain TaskRunner. The file name comes from
 * NavigationManager.getSharedImageFile, and it may later be renamed so its extension matches the
 * sniffed image type.
 */
package app.browser2;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import jp.co.garlerio.android.ralneno.R;

import app.autofill.DispatchTask;
import common.FileNameUtils;
import app.net.HttpRequest;
import app.settings2.DelegatingAdapter;
import app.ui.TaskRunner;
import app.util.AppUtils;
import app.util.BaseHttpEntity;
import app.util.HttpResponse;
import app.util.ViewUtils;

public final class DownloadTask extends ViewUtils
{
    /**
     * Passed to getSharedImageFile when choosing the target file; it is not otherwise used here.
     */
    public final NavigationManager manager;
    public final String url;
    public final String referer;
    /**
     * Handed to execute with the request rather than set as a header here.
     */
    public final String userAgent;

    public DownloadTask(NavigationManager manager, Activity activity, String url, String referer, String userAgent) {
        super(activity, R.string.downloading);
        this.manager = manager;
        this.url = url;
        this.referer = referer;
        this.userAgent = userAgent;
    }

    @Override
    public final Runnable runInBackground() {
        String referer = this.referer;

        // Below Android 10 nothing is downloaded and control goes straight to the TaskRunner at
        // the end.
        if (AppUtils.isAndroid10OrLater())
        {
            String url = this.url;
            boolean data = isDataUrl(url);
            String mimeType = "";
            NavigationManager manager = this.manager;
            File file = null;
            // Stays false unless a write fully completes, so any early exit skips the MIME and
            // rename steps.
            boolean status = false;
            if (data)
            {
                // A data: URL has no response headers, so null is passed for both name hints.
                file = NavigationManager.getSharedImageFile(manager, url, null, null);
                status = writeDataUrl(file, url);
            }
            else
            {
                try
                {
                    HttpRequest request = new HttpRequest(url, 0, (byte) 0);
                    // The Referer header is sent only when one is known, and an empty string
                    // counts as unknown.
                    if (!TextUtils.isEmpty(referer))
                    {
                        request.setHeader("Referer", referer);
                    }
                    HttpResponse response = execute(request, userAgent);
                    DelegatingAdapter adapter = response.request;
                    try
                    {
                    if (response.isSuccess())
                    {
                        String contentDisposition = ((HttpURLConnection) adapter.target)
                                .getHeaderField("content-disposition");
                        String contentType = ((HttpURLConnection) adapter.target).getHeaderField("content-type");
                        // Null headers become "" so the name guess always gets strings; the MIME
                        // hint is taken from the content type.
                        file = NavigationManager.getSharedImageFile(manager, url,
                                contentDisposition == null ? "" : contentDisposition,
                                contentType == null ? "" : contentType);
                        if (response.error == null)
                        {
                            FileOutputStream stream = new FileOutputStream(file);
                            boolean complete = false;
                            try
                            {
                                byte[] buffer = new byte[1024];
                                int read;
                                // Copies in 1024-byte chunks until read returns -1; complete is
                                // set only after the whole body is written.
                                while ((read = response.stream.read(buffer)) != -1)
                                {
                                    stream.write(buffer, 0, read);
                                }
                                complete = true;
                            }
                            catch (IOException e)
                            {
                                // A failed read or write leaves the download unsuccessful
                            }
                            finally
                            {
                                // If close itself throws, the outer catch turns the result into
                                // failure even when complete was true.
                                stream.close();
                            }
                            status = complete;
                        }
                    }
                    }
                    finally
                    {
                        try
                        {
                            // Runs on success and on failure, so the stream is closed and the
                            // connection is released on every path.
                            if (response.stream != null)
                            {
                                response.stream.close();
                            }
                        }
                        catch (Exception e)
                        {
                            // Closing the response stream is best effort
                        }
                        if (adapter != null && adapter.target instanceof HttpURLConnection)
                        {
                            ((HttpURLConnection) adapter.target).disconnect();
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any failure, including a failed file creation or header read, is reported as
                    // an unsuccessful download, even if file was already assigned.
                    status = false;
                }
            }

            if (status && file != null)
            {
                String extension = AppUtils.getFileExtension(file.getName());
                if (!TextUtils.isEmpty(extension))
                {
                    // A MIME type is first guessed from the extension alone; an unknown extension
                    // leaves mimeType as "".
                    String typeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (typeFromExtension != null)
                    {
                        mimeType = typeFromExtension;
                    }
                }

                // Sniff the image type from the file contents when the name does not tell it
                boolean rename = true;
                if (!mimeType.startsWith("image/"))
                {
                    try
                    {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Only the image header is parsed and no pixels are decoded, so sniffing a
                        // large file stays cheap.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getPath(), options);
                        if (!TextUtils.isEmpty(options.outMimeType) && options.outMimeType.startsWith("image/"))
                        {
                            mimeType = options.outMimeType;
                        }
                        else
                        {
                            // The content is not a recognizable image, so the name is left as it
                            // is and no DispatchTask follows.
                            rename = false;
                        }
                    }
                    catch (Exception e)
                    {
                        rename = false;
                    }
                }
                else
                {
                    // The extension already names an image type, so no rename is needed.
                    rename = false;
                }

                // Give the file an extension matching the detected image type
                if (rename)
                {
                    String newExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                    if (!TextUtils.isEmpty(newExtension))
                    {
                        String newName = file.getName();
                        String suffix = FileNameUtils.concat(".", newExtension);
                        if (!TextUtils.isEmpty(newName))
                        {
                            // Only the part after the last dot is replaced. For example,
                            // "photo.bin" whose bytes decode as image/png is rebuilt from "photo"
                            // and ".png".
                            int dot = newName.lastIndexOf('.');
                            if (dot >= 0)
                            {
                                newName = newName.substring(0, dot);
                            }
                            newName = FileNameUtils.concat(newName, suffix);
                        }
                        File renamed = new File(file.getParent(), newName);
                        // An existing file is never replaced; otherwise the rename result is not
                        // checked, so later steps use the new path either way.
                        if (!renamed.exists())
                        {
                            file.renameTo(renamed);
                            file = renamed;
                        }
                    }
                }

                // Only image results are dispatched with the file; a non-image download ends in
                // the generic TaskRunner.
                if (mimeType.startsWith("image/"))
                {
                    return new DispatchTask(14, this, file, mimeType);
                }
            }
        }

        return new TaskRunner(14, this);
    }
}
