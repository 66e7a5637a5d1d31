/*
 * Handler with three behaviours, fixed by which constructor built it. The AsyncTask2 constructor
 * turns a message's bundle into a PageLink and completes the task with it. The PreferenceItem
 * constructor, bound to the given Looper, rebuilds the preference list adapter. The AlertDialog
 * constructor forwards button clicks and dismiss requests for that dialog.
 */
package com.seldetra.ralneno.tab;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;

import androidx.appcompat.app.AlertDialog;
import app.async.AsyncTask2;
import app.settings.PreferenceItem;

import java.lang.ref.WeakReference;

public final class TabMessageHandler extends Handler {
    public final int kind;
    public final Object payload;

    public TabMessageHandler(AsyncTask2 asyncTask2) {
        this.kind = 0;
        this.payload = asyncTask2;
    }

    public TabMessageHandler(PreferenceItem preferenceItem, Looper looper) {
        super(looper);
        this.kind = 1;
        this.payload = preferenceItem;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                // Only the "title" and "url" bundle entries reach the PageLink. A non-empty title
                // has surrounding whitespace trimmed, while a null or empty title is stored as it
                // came.
                Bundle data = message.getData();
                PageLink link = new PageLink();
                String src = (String) data.get("src");
                link.title = (String) data.get("title");
                if (!TextUtils.isEmpty(link.title)) {
                    link.title = link.title.trim();
                }
                link.url = (String) data.get("url");
                ((AsyncTask2) this.payload).complete(link);
                break;
            case 1:
                // Only what == 1 triggers a rebuild. A missing preference screen leaves the list
                // as it is.
                if (message.what == 1) {
                    PreferenceItem preferenceItem = (PreferenceItem) this.payload;
                    PreferenceGroup preferenceGroup = preferenceItem.getPreferenceScreen();
                    if (preferenceGroup != null) {
                        preferenceItem.getListView().setAdapter(new PreferenceGroupAdapter(preferenceGroup));
                        preferenceGroup.onAttached();
                        break;
                    }
                }
                break;
       
            default:
                int i = message.what;
                // -1, -2 and -3 are the DialogInterface button constants for positive, negative
                // and neutral. The listener in obj receives the dialog from the weak reference,
                // which is null once the dialog has been collected.
                if (i == -3 || i == -2 || i == -1) {
                    ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.payload).get(), message.what);
                    return;
                } else if (i == 1) {
                    ((DialogInterface) message.obj).dismiss();
                    return;
                } else {
                    return;
                }
        }
    }

    /**
     * Holds the dialog through a WeakReference, so this handler does not keep the dialog
     * reachable. It uses the default Handler constructor, which binds it to the calling thread's
     * looper.
     */
    public TabMessageHandler(AlertDialog dialog) {
        this.kind = 2;
        this.payload = new WeakReference(dialog);
    }
}
