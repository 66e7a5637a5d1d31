/*
 * A script-callable procedure whose mode picks an action for a tab. It can split the tab's URL and
 * hand the parts to a posted task, start a web search for given text, or open an extension panel
 * after a short delay. It can also fetch a URL and return the response body. The network modes run
 * their request inside invoke and return the body text, or null when the request is skipped or
 * fails. The other modes return null at once.
 */
package app.autofill;

import android.text.TextUtils;

import app.extensions.SlexPanelHolder;

import app.net.HttpRequest;

import js.JsProcedure;

import app.json.JsonElement;
import app.json.JsonObject;

import app.legacy.LegacyTask;

import app.net.StringBody;

import app.util.BaseHttpEntity;
import app.util.HttpResponse;
import app.util.ViewUtils;

import com.seldetra.ralneno.tab.Tab;

import java.io.UnsupportedEncodingException;

public final class ScriptCommand extends JsProcedure {
	public final int mode;
	
	public ScriptCommand(int mode) {
		super();
		this.mode = mode;
	}
	
	@Override
	public final String invoke(Tab tab, JsonObject args) {
		switch (mode) {
		case 0: {
			final String[] parts = AutofillStore.splitUrl(tab.content.url);
			ViewUtils.post(new LegacyTask(this, args, parts, 3));
			break;
		}
		case 1: {
			final String text = ViewUtils.getString(args, "text", null);
			ViewUtils.post(() -> JsProcedure.dispatcher.mainActivity.startWebSearchPickup(text, false));
			return null;
		}
		case 2:
			// Posted with a 1 ms delay rather than straight away.
			ViewUtils.postDelayed(new SlexPanelHolder(args, 1, tab), 1L);
			break;
		case 3: {
			final JsonElement urls = ViewUtils.getElement(args, "urlsJson");
			ViewUtils.getString(args, "foldername", null);
			if (urls != null) {
				urls.toString();
			}
			return null;
		}
		case 4: {
			String result = null;
			final String urlWithParam = ViewUtils.getString(args, "urlWithParam", null);
			// A missing or empty urlWithParam skips the request and returns null.
			if (!TextUtils.isEmpty(urlWithParam)) {
				final HttpResponse httpResponse = ViewUtils.execute(new HttpRequest(urlWithParam, 0, (byte) 0), null);
				if (httpResponse.isSuccess()) {
					result = httpResponse.readString();
				}
			}
			return result;
		}
		default: {
			String result = null;
			final String url = ViewUtils.getString(args, "url", null);
			final String param = ViewUtils.getString(args, "param", null);
			if (!TextUtils.isEmpty(url)) {
				BaseHttpEntity httpEntity;
				try {
					// A null param is sent as an empty body, and an encoding failure returns null
					// without sending anything.
					httpEntity = new StringBody(param == null ? "" : param, null);
				} catch (UnsupportedEncodingException unsupportedEnc) {
					return result;
				}
				// The body is marked as UTF-8 form data.
				httpEntity.setStringBody("application/x-www-form-urlencoded;charset=UTF-8");
				final HttpRequest httpPostRequest = new HttpRequest(url);
				httpPostRequest.entity = httpEntity;
				final HttpResponse httpResponse = ViewUtils.execute(httpPostRequest, null);
				if (httpResponse.isSuccess()) {
					result = httpResponse.readString();
				}
			}
			return result;
		}
		}
		return null;
	}
	
	/**
	 * store is ignored; the result is the same as mode 0.
	 */
	public ScriptCommand(AutofillStore store) {
		super();
		this.mode = 0;
	}
}
