/*
 * A PostingCallback with two unrelated jobs chosen by id. Id 0 is the retry step after
 * FeedLoadCallback got no feed: it submits TopicsSyncTask id 1 and hands its result to a new
 * FeedLoadCallback. Any other id takes a string and posts it as a form to the extension update
 * check URL. It then parses the JSON reply and, for each stored extension with a galleryUrl, saves
 * the newer version and download URL or clears them.
 */
package app.feed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

import app.browser2.NavigationManager;
import app.extensions.ExtensionInfo;
import app.extensions.UserScriptStore;
import app.util.AppInfo;
import app.util.FormBody;
import app.util.HttpResponse;
import app.util.PostingCallback;
import app.util.ViewUtils;
import common.JsonParser;
import http.DataValue;
import app.json.JsonElement;
import app.json.JsonObject;
import app.net.HttpRequest;
import app.threads.SerialQueue;

public final class FolderAdapter extends PostingCallback {
    public final int id;
    public final Object target;

    public FolderAdapter(Object obj, SerialQueue taskExecutor, int id) {
        super(taskExecutor);
        this.id = id;
        this.target = obj;
    }

    @Override
    public final void handle(Object obj) {
        int i = id;
        Object obj2 = target;
        switch (i) {
            case 0:
                FeedLoadCallback feedLoadCallback = ((FeedLoadCallback) obj2);
                TopicManager topicManager = feedLoadCallback.manager;
                NavigationManager settings = TopicManager.settings;
                SerialQueue feedExecutor = topicManager.feedExecutor;
                // Reusing the original scheduler means whatever waits on the first load still gets
                // the Pair once a later attempt succeeds.
                feedExecutor.submit(new TopicsSyncTask(topicManager, 1))
                        .then(new FeedLoadCallback(topicManager, feedExecutor, feedLoadCallback.scheduler));
                return;
            default:
                String str = (String) obj;
                // The target URL comes from a string resource.
                String str2 = AppInfo.appContext.getString(R.string.extension_update_check_url);
                ArrayList arrayList = new ArrayList(1);
                // The incoming string is the form's only value.
                arrayList.add(new DataValue(str));
                HttpRequest httpRequest = new HttpRequest(str2);
                try {
                    // If the encoding is unsupported, the request goes out without a body.
                    httpRequest.entity = new FormBody(arrayList);
                } catch (UnsupportedEncodingException e) {
                }
                HttpResponse httpResponseSendRequest = ViewUtils.execute(httpRequest, AppInfo.getUserAgentWithRalneno());
                // A failed request ends here, leaving every stored extension unchanged.
                if (!httpResponseSendRequest.isSuccess()) {
                    return;
                }
                JsonElement jsonValue = null;
                // A parse failure is recorded on the response and leaves jsonValue null; the
                // reader is closed either way.
                if (httpResponseSendRequest.error == null) {
                    BufferedReader bufferedReader = null;
                    try {
                        bufferedReader = new BufferedReader(new InputStreamReader(httpResponseSendRequest.stream, httpResponseSendRequest.charset));
                        jsonValue = JsonParser.parse(bufferedReader);
                    } catch (Exception e2) {
                        httpResponseSendRequest.setError(e2.getLocalizedMessage());
                    } finally {
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException e5) {
                            }
                        }
                    }
                }
                // Only an object reply is used; an array or any other value updates nothing.
                JsonObject jsonObject = (jsonValue == null || !(jsonValue instanceof JsonObject)) ? null : jsonValue.asObject();
                if (jsonObject != null) {
                    UserScriptStore userScriptStore = (UserScriptStore) obj2;
                    ArrayList arrayListLoadAllElements = UserScriptStore.loadAllElements(userScriptStore);
                    int size = arrayListLoadAllElements.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        ExtensionInfo extensionInfo = (ExtensionInfo) arrayListLoadAllElements.get(i2);
                        if (extensionInfo.galleryUrl != null) {
                            // The reply is keyed by galleryUrl; its version and download-url
                            // become sourcePath and updateUrl for this extension.
                            JsonObject jsonObject2 = ViewUtils.getObject(jsonObject, extensionInfo.galleryUrl);
                            extensionInfo.sourcePath = ViewUtils.getString(jsonObject2, "version", null);
                            extensionInfo.updateUrl = ViewUtils.getString(jsonObject2, "download-url", null);
                            String str3 = extensionInfo.sourcePath;
                            // Already on the latest version: nothing to offer
                            if (str3 != null && str3.equals(extensionInfo.version)) {
                                extensionInfo.sourcePath = null;
                                extensionInfo.updateUrl = null;
                            }
                            // Saved in both cases, so the stored values follow this reply;
                            // extensions without a galleryUrl are never touched.
                            extensionInfo.updateInDatabase();
                        }
                    }
                    return;
                }
                return;
        }
    }
}
