/*
 * Dispatches one of many small jobs by kind and casts target to the type that job expects, so a
 * kind paired with the wrong target fails with ClassCastException. The suggestion jobs work in
 * pairs. Kinds 3 and 5 send the panel's query to a remote text service inside run, store the words
 * in the panel, and post kind 2 or 4 to the UI thread wrapping themselves. Those UI runners read
 * the ResetListRunnable back through the wrapped runner. They show history only when agreement is
 * true, or suggestions only when it is false. Other kinds drive drag auto-scrolling, reloads,
 * listener dispatch and loading, and any kind not listed commits pending data.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import app.actionable.ButtonListState;
import app.actionable.CustomButtonAdapter;
import app.actionable.CustomButtonRepository;
import app.aboutblank.AboutBlankPopup;
import app.async.AsyncTask2;
import app.browser.ViewModeDatabase;
import app.browser2.DownloadTask;
import app.browser2.NavigationManager;
import app.browser2.SpeedTextView;
import app.browser2.BooleanCallback;
import app.chrome.ChromeLayout;
import app.dialog.TopBarController;
import app.net.HttpRequest;
import app.json.JsonArray;
import app.json.JsonElement;
import app.json.JsonObject;
import app.prefs.PendingSave;
import app.task.TaskHolder;
import app.task.TaskOwner;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;
import app.util.FormBody;
import app.util.ResultCallback;
import app.util.WorkerExecutor;
import app.websearch.suggest.ResetListRunnable;
import app.websearch.suggest.SuggestionPanel;
import app.websearch.suggest.SuggestionPanel2;

import com.seldetra.ralneno.DraggableListView;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.websearch.WebSearchActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public final class TaskRunner implements Runnable {

    public final int kind;
    public final Object target;

    public TaskRunner(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds the kind-9 runner that completes the holder's task.
     */
    public TaskRunner(final TaskHolder owner, final TaskOwner owner2) {
        this.kind = 9;
        this.target = owner;
    }

    @Override
    public final void run() {
        int len;
        String key;
        JsonObject result;
        JsonArray list;
        ArrayList<String> tempList;
        switch (kind) {
            case 0: {
                // Runs every change listener of the bookmark item in list order.
                for (Runnable runnable : ((BookmarkItem) target).changeListeners) {
                    runnable.run();
                }
                return;
            }
            case 1: {
                ViewModeDatabase.openDatabase((ViewModeDatabase) this.target);
                return;
            }
            case 2: {
                final ResetListRunnable resetListRunnable = (ResetListRunnable) ((TaskRunner) target).target;
                final SuggestionPanel suggestionPanel = resetListRunnable.panel;
                // agreement is a Boolean: null shows nothing, true selects history here, and false
                // selects suggestions in kind 4. A null history clears the layout instead.
                if (suggestionPanel.agreement != null && suggestionPanel.agreement) {
                    if (suggestionPanel.history == null) {
                        suggestionPanel.outerLayout.removeAllViews();
                    } else {
                        suggestionPanel.showSuggestions(suggestionPanel.history, resetListRunnable.text);
                    }
                }
                return;
            }
            case 3: {
                final ResetListRunnable req = (ResetListRunnable) target;
                // Kind 3 makes the network call inside run itself and hands only the display step
                // to the UI thread.
                final SuggestionPanel panel = req.panel;
                ArrayList<String> values = null;
                try {
                    final JsonObject jsonObject = new JsonObject();
                    // Builds a JSON-RPC 2.0 request with a random 4-character id, the extraction
                    // method and the panel's query as parameter q.
                    jsonObject.putString("id", AppUtils.randomAlphanumericString(4));
                    jsonObject.putString("jsonrpc", "2.0");
                    jsonObject.putString("method", "jlp.keyphraseservice.extract");
                    final JsonObject params = new JsonObject();
                    params.putString("q", panel.query);
                    jsonObject.put("params", params);
                    final String header = "Yahoo AppID: " + SuggestionPanel.keyPrefix;
                    final String requestURL = "https://jlp.yahooapis.jp/KeyphraseService/V2/extract";
                    final HttpRequest request = new HttpRequest(requestURL);
                    try {
                        request.entity = new FormBody(jsonObject);
                    } catch (UnsupportedEncodingException uee) {}
                    final JsonObject json = ViewUtils.parseJson(ViewUtils.execute(request, header).readString());
                    tempList = new ArrayList<>();
                    // Each missing level (response, result, phrases) ends with an empty list
                    // rather than null.
                    if (json == null) {
                        values = tempList;
                    } else {
                        result = ViewUtils.getObject(json, "result");
                        if (result == null) {
                            values = tempList;
                        } else {
                            list = ViewUtils.getArray(result, "phrases");
                            if (list == null) {
                                values = tempList;
                            } else {
                                len = 0;
                                // Entries that are not objects, or whose text is missing or empty,
                                // are skipped; the rest are kept in response order.
                                while (len < list.elements.size()) {
                                    result = ViewUtils.getObject(list, len);
                                    if (result == null) {
                                        len++;
                                    } else {
                                        key = ViewUtils.getString(result, "text", null);
                                        if (TextUtils.isEmpty(key)) {
                                            len++;
                                        } else {
                                            tempList.add(key);
                                            len++;
                                        }
                                    }
                                }
                                values = tempList;
                            }
                        }
                    }
                } catch (Exception ex) {}
                panel.history = values;
                // The new runner's target is this runner, and kind 2 reaches the same request
                // through it.
                ViewUtils.runOnUiThread(new TaskRunner(2, this));
                return;
            }
            case 4: {
                final ResetListRunnable resetListRunnable = (ResetListRunnable) ((TaskRunner) target).target;
                final SuggestionPanel suggestionPanel = resetListRunnable.panel;
                // Only a definite false shows the parsed words; null suggestions clear the layout.
                if (suggestionPanel.agreement != null && !suggestionPanel.agreement) {
                    if (suggestionPanel.suggestions == null) {
                        suggestionPanel.outerLayout.removeAllViews();
                    } else {
                        suggestionPanel.showSuggestions(suggestionPanel.suggestions, resetListRunnable.text);
                    }
                }
                return;
            }
            case 5: {
                final ResetListRunnable req = (ResetListRunnable) target;
                final SuggestionPanel panel = req.panel;
                ArrayList<String> values = null;
                try {
                    final JsonObject jsonObject = new JsonObject();
                    jsonObject.putString("id", AppUtils.randomAlphanumericString(4));
                    jsonObject.putString("jsonrpc", "2.0");
                    // Same request shape as kind 3, but the parse method returns tokens.
                    jsonObject.putString("method", "jlp.maservice.parse");
                    final JsonObject params = new JsonObject();
                    params.putString("q", panel.query);
                    jsonObject.put("params", params);
                    final String header = "Yahoo AppID: " + SuggestionPanel.keyPrefix;
                    final String requestURL = "https://jlp.yahooapis.jp/MAService/V2/parse";
                    final HttpRequest request = new HttpRequest(requestURL);
                    try {
                        request.entity = new FormBody(jsonObject);
                    } catch (UnsupportedEncodingException uee) {}
                    final JsonObject json = ViewUtils.parseJson(ViewUtils.execute(request, header).readString());
                    tempList = new ArrayList<>();
                    if (json == null) {
                        values = tempList;
                    } else {
                        result = ViewUtils.getObject(json, "result");
                        if (result == null) {
                            values = tempList;
                        } else {
                            list = ViewUtils.getArray(result, "tokens");
                            if (list == null) {
                                values = tempList;
                            } else {
                                final ArrayList<?> tokens = list.elements;
                                len = 0;
                                do {
                                    // The loop ends only through this check, after every token has
                                    // been examined.
                                    if (len >= tokens.size()) {
                                        values = tempList;
                                        break;
                                    }
                                    // each token is an array whose first entry is the surface text
                                    final JsonElement element = tokens.size() <= len ? null : (JsonElement) tokens.get(len);
                                    final JsonArray innerList = element instanceof JsonArray ? (JsonArray) element : null;
                                    if (innerList == null || innerList.elements.size() <= 0) {
                                        len++;
                                    } else {
                                        key = ViewUtils.getString(innerList, 0);
                                        if (key != null) {
                                            key = key.trim();
                                            // trim removes only characters up to U+0020, so a
                                            // token made of one ideographic space survives it and
                                            // is blanked here so that it is skipped.
                                            if (key.equals("\u3000")) {
                                                key = "";
                                            }
                                        }
                                        if (TextUtils.isEmpty(key)) {
                                            len++;
                                        } else {
                                            tempList.add(key);
                                            len++;
                                        }
                                    }
                                } while (true);
                            }
                        }
                    }
                } catch (Exception ex) {}
                panel.suggestions = values;
                ViewUtils.runOnUiThread(new TaskRunner(4, this));
                return;
            }
            case 6: {
                // Fetches suggestions for an empty query.
                SuggestionPanel2.fetchSuggestions((SuggestionPanel2) target, "");
                return;
            }
            case 7: {
                WebSearchActivity wsa = (WebSearchActivity) target;
                wsa.finish();
                return;
            }
            case 8: {
                ((DragState) target).setState(0);
                return;
            }
            case 9: {
                final TaskHolder request = (TaskHolder) target;
                // Completion happens while the holder's lock is held, so it is ordered with other
                // code that synchronizes on that lock.
                synchronized (request.lock) {
                    request.task.complete(null);
                }
                return;
            }
            case 10: {
                DraggableListView view = (DraggableListView) target;
                TaskRunner runnable = view.longPressRunnable;
                // Auto-scrolls the list while an item is dragged near its top or bottom edge, with
                // popupHeight as the size of each edge zone. It keeps posting longPressRunnable
                // until the drag ends or the touch leaves both zones.
                if (view.dragging && view.popupHeight > 0) {
                    final long currentTime = System.currentTimeMillis();
                    final long scrollDelay = currentTime - view.dragStartTime;
                    // No time has passed since the last scroll, so the step only reschedules.
                    if (scrollDelay <= 0) {
                        view.post(runnable);
                        return;
                    } else {
                        // dipToPxFloat(1) gives pixels per dp, which is the speed per millisecond
                        // at full ratio.
                        final float scrollSpeedFactor = AppInfo.dipToPxFloat(1);
                        // ratio1 grows toward 1 as touchY nears the top within popupHeight, and
                        // ratio2 as it nears the bottom; each is zero or negative outside its
                        // zone. Example: popupHeight 100 and touchY 25 in a 1000-pixel view give
                        // ratio1 0.75 and ratio2 -8.75.
                        final float ratio1 = Math.min(1, (float)(view.popupHeight - view.touchY) / (float)view.popupHeight);
                        final float ratio2 = Math.min(1, (float)(view.popupHeight + view.touchY - view.getHeight()) / (float)view.popupHeight);
                        int dy;
                        if (ratio1 > ratio2 && ratio1 > 0) {
                            // Distance is density × ratio² × elapsed ms, negative to scroll up:
                            // with density 2, ratio1 0.75 and 16 ms, dy = -(int)18.0 = -18.
                            dy = -(int)(scrollSpeedFactor * ratio1 * ratio1 * scrollDelay);
                        } else {
                            if (ratio1 < ratio2 && ratio2 > 0) {
                                dy = (int)(scrollSpeedFactor * ratio2 * ratio2 * scrollDelay);
                            } else {
                                // Outside both zones, or when the ratios are equal, auto-scrolling
                                // stops and nothing is posted again.
                                view.longPressStarted = false;
                                return;
                            }
                        }
                        // When the product truncates to 0, dragStartTime is kept, so elapsed time
                        // builds up until a step is nonzero.
                        if (dy != 0) {
                            view.dragStartTime = currentTime;
                            if (AppUtils.isKitKatOrLater()) {
                                view.scrollListBy(dy);
                            } else {
                                view.smoothScrollBy(dy, 0);
                            }
                            // The dragged item's new position under the touch, not counting
                            // headers, is reported together with the previous one and then becomes
                            // dragPosition.
                            final int index = view.pointToPosition(0, view.touchY)
                                - view.getHeaderViewsCount();
                            view.dragListener.onMove(index, view.dragPosition);
                            view.dragPosition = index;
                        }
                        // After a scroll or a zero step, the runnable is posted again to keep
                        // scrolling.
                        view.post(runnable);
                        return;
                    }
                } else {
                    view.longPressStarted = false;
                    return;
                }
            }
            case 11: {
                ((PopupWindow) target).dismiss();
                return;
            }
            case 12: {

                SpeedTextView v = (SpeedTextView) target;
                // Sorting ascending puts the largest sample last and the smallest first; they are
                // shown on two lines in 4.1 format.
                final Float[] array = new Float[v.speedSamples.size()];
                v.speedSamples.toArray(array);
                Arrays.sort(array);
                final float maxSpeed = array[array.length - 1];
                final float minSpeed = array[0];
                v.setText(String.format("%4.1f%n%4.1f", maxSpeed, minSpeed));
                return;
            }
            case 13: {
                final NavigationManager navigationManager = (NavigationManager) target;
                // Acts only when resumed is set and not exiting. The flag is cleared before
                // listeners are told false.
                if (!navigationManager.resumed || navigationManager.exiting) {
                    return;
                }
                navigationManager.resumed = false;
                for (BooleanCallback listener : navigationManager.listeners) {
                    listener.onResult(false);
                }
                // After the listeners are told, AppTask kind 2 runs on the worker executor.
                WorkerExecutor.executor.execute(new AppTask(2));
                return;
            }
            case 14: {
                // The image could not be saved, so its address is shared as text instead.
                ((DownloadTask) target)
                    .manager.shareText(((DownloadTask) target).url, null);
                return;
            }
            case 15: {
                AboutBlankPopup owner = (AboutBlankPopup) target;
                boolean activeForeground = MainActivity.isActiveForeground();
                // When the activity is not in the foreground or there is no popup view, only
                // loaded is set and the reload is skipped.
                if (!activeForeground || owner.popupView == null) {
                    owner.loaded = true;
                    return;
                }
                owner.adapter.reload();
                return;
            }
            case 16: {
                final View onClickListener = ((TextInputLayout) target)
                    .findViewById(com.google.android.material.R.id.text_input_end_icon);
                // Clicks the field's end icon programmatically, then jumps its drawables to their
                // final state so no press animation is left showing.
                onClickListener.performClick();
                onClickListener.jumpDrawablesToCurrentState();
                return;
            }
            case 17: {
                ButtonListState buttonList = (ButtonListState) target;
                // Pops callbacks from the end of items, so the last one added runs first, and
                // hands each the listener. Draining stops as soon as the activity leaves the
                // foreground or the listener becomes null.
                while (!buttonList.items.isEmpty() && MainActivity.isActiveForeground() && buttonList.listener != null) {
                    final ArrayList<?> items = buttonList.items;
                    ((ResultCallback) items
                        .remove(
                            items.size() - 1))
                        .onResult(buttonList.listener);
                }
                return;
            }
            case 18: {
                TopBarController topBarController = (TopBarController) target;
                if (topBarController == null) {
                    return;
                }
                final ChromeLayout chromeLayout = topBarController
                        .activity.browserLayout;
                if (chromeLayout != null) {
                    chromeLayout.update();
                }
                return;
            }
            case 19: {
                CustomButtonAdapter adapter = (CustomButtonAdapter) target;
                // Only marks the owner dirty; nothing is saved here.
                adapter.owner.dirty = true;
                return;
            }
            case 20: {
                ((CustomButtonRepository) target).load();
                return;
            }
            default: {
                ((PendingSave) target).data.commit();
                return;
            }
        }
    }
}
