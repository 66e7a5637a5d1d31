/*
 * Models one per-site rule that either forces a user agent or hands matching links to another app,
 * plus the static tables the rule editor offers. updateMatchPattern turns baseUrl and a
 * UrlMatchType into a wildcard urlPattern and a packed sort key. save writes every field except
 * persistent through the database executor, with a fresh update time. queryLinkTargets lists the
 * apps able to open a URL. openUrl builds and starts a VIEW intent for the stored package and
 * class, rewriting YouTube URLs and one other site's URLs first.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.bookmark.MultiTask;
import app.browser2.NamePair;
import app.browser2.NavigationManager;
import app.util.AppInfo;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.garlerio.android.ralneno.R;

import app.backup.ActionCallback;

public final class LinkTarget {
    public Long createdAt;
    public String className;

    public String baseUrl;
    /**
     * Sort key set by updateMatchPattern: the slash count of the pattern's literal text shifted
     * left 16 bits, plus that text's length capped at 0xFFFF.
     */
    public Long pathDepth;
    public String urlPattern;

    public String matchMode;
    public String packageName;
    public Boolean enabled;
    /**
     * Row id in ViewModeDatabase; DialogClickListener deletes by it and skips the delete when it
     * is null, as it is for rules made by forUrl.
     */
    public Long tabId;
    /**
     * Null marks an app rule rather than a user-agent rule (see getDisplayLabel); an empty string
     * resolves to the app's default agent (see getEffectiveUserAgent).
     */
    public String userAgent;

    public static final NavigationManager navigation;
    public static final int[] modeLabels;
    public static final int[] modeIcons;
    public static final int[] userAgentLabels;
    public static final ViewUtils[] userAgents;
    public static final Pattern youtubePattern;
    public static final Pattern gnaviPattern;
    public static final Pattern urlSchemePattern;
    /**
     * Set only through the constructor and not handed to ElementSaveTask by save.
     */
    public final Boolean persistent;

    static {
        navigation = NavigationManager.INSTANCE;
        // Indexed by UrlMatchType ordinal in createModeOptions, so its length and order must match
        // the enum's values.
        modeLabels = new int[]{R.string.apply_to_url, R.string.apply_to_domain, R.string.apply_to_subdomain, R.string.custom};
        modeIcons = new int[]{R.drawable.ic_ua_smartphone_24dp, R.drawable.ic_ua_pc_24dp, R.drawable.ic_ua_smartphone_24dp, R.drawable.ic_ua_smartphone_24dp, R.drawable.ic_ua_smartphone_24dp, R.drawable.ic_ua_mobile_24dp, R.drawable.ic_ua_mobile_24dp, R.drawable.ic_ua_mobile_24dp, R.drawable.ic_ua_pc_24dp};
        // Parallel to userAgents: label i names userAgents[i], and both hold nine entries; the
        // last, custom, is the fallback of findUserAgentIndex.
        userAgentLabels = new int[]{R.string.default_, R.string.pc, R.string.google_chrome, R.string.iphone, R.string.ipad, R.string.i_mode_browser, R.string.ezweb_browser, R.string.softbank_browser, R.string.custom};
        userAgents = new ViewUtils[]{new TextItem(""), new DefaultUserAgentItem(0), new DefaultUserAgentItem(1), new TextItem("Mozilla/5.0 (iPhone; CPU iPhone OS 11_0 like Mac OS X) AppleWebKit/604.1.38 (KHTML, like Gecko) Version/11.0 Mobile/15A372 Safari/604.1"), new TextItem("Mozilla/5.0 (iPad; CPU OS 11_0 like Mac OS X) AppleWebKit/604.1.38 (KHTML, like Gecko) Version/11.0 Mobile/15A372 Safari/604.1"), new TextItem("DoCoMo/2.0 N904i(c100;TB;W24H16)"), new TextItem("KDDI-SN3K UP.Browser/6.2.0.7.3.129 (GUI) MMP/2.0"), new TextItem("SoftBank/1.0/934SH/SHJ001/SN240026183032291 Browser/NetFront/3.5 Profile/MIDP-2.0 Configuration/CLDC-1.1"), new TextItem(null)};
        youtubePattern = Pattern.compile(".*://[^.]+.youtube.com/.*watch[^/]*[?&]v=([^&/]+).*");
        // Group 2 is a path segment starting with k followed by word characters, such as k123 in
        // /k123/menu; openUrl rebuilds the URL from it.
        gnaviPattern = Pattern.compile(".*://[^.]+.gnavi.co.jp(/|/.*/)(k\\w+)(/.*|$)");
        urlSchemePattern = Pattern.compile("^([^:]+://[^*?/]+/)");
    }

    public static void updateMatchPattern(LinkTarget target, UrlMatchType type, String custom) {
        target.matchMode = type.name();
        String pattern = LinkTarget.buildPattern(target.baseUrl, type, custom);
        target.urlPattern = pattern;
        // Literal text of the pattern, without wildcards and character classes
        StringBuilder literal = new StringBuilder(pattern.length());
        int from = 0;
        for(int index = 0; index < pattern.length(); ++index) {
            char ch = pattern.charAt(index);
            if(ch != '*' && ch != '?') {
                // Skips the whole bracket class without appending anything; an escaped character
                // inside it cannot end the class.
                if(ch == '[') {
                    int next;
                    while(true) {
                        next = index + 1;
                        if(next >= pattern.length()) {
                            break;
                        }

                        char inner = pattern.charAt(next);
                        if(inner == ']') {
                            break;
                        }

                        if(inner == '\\') {
                            index += 2;
                            continue;
                        }

                        index = next;
                    }

                    // index now sits on the closing ], or at the end for an unclosed class, and
                    // the loop increment steps past it.
                    index = next;
                    continue;
                }

                // The escaped character is appended as written; a trailing backslash with nothing
                // after it is appended itself.
                if(ch == '\\') {
                    ++index;
                    if(index < pattern.length()) {
                        ch = pattern.charAt(index);
                    }
                }

                literal.append(ch);
            }
        }

        String text = literal.toString();
        int slashes = 0;
        while(true) {
            int slash = text.indexOf("/", from);
            if(slash < 0) {
                break;
            }

            ++slashes;
            from = slash + 1;
        }

        // More slashes always give a larger key, since the capped length never reaches bit 16;
        // equal slash counts are ordered by literal length.
        target.pathDepth = (((long)slashes) << 16) + Math.min(text.length(), 0xFFFF);
    }

    public LinkTarget(Long tabId, String urlPattern, String baseUrl, String matchMode, String userAgent, String packageName, String className, Long pathDepth, Long createdAt, Long updatedAt, Boolean enabled) {
        this(tabId, urlPattern, baseUrl, matchMode, userAgent, packageName, className, pathDepth, createdAt, updatedAt, enabled, Boolean.FALSE);
    }

    public LinkTarget(Long tabId, String urlPattern, String baseUrl, String matchMode, String userAgent, String packageName, String className, Long pathDepth, Long createdAt, Long updatedAt, Boolean enabled, Boolean persistent) {
        super();
        this.tabId = tabId;
        this.urlPattern = urlPattern;
        this.baseUrl = baseUrl;
        this.matchMode = matchMode;
        this.userAgent = userAgent;
        this.packageName = packageName;
        this.className = className;
        this.pathDepth = pathDepth;
        this.createdAt = createdAt;
        this.enabled = enabled;
        this.persistent = persistent;
    }

    public static String getUserAgentString(int index) {
        return LinkTarget.userAgents[index].getUserAgent();
    }

    /**
     * Returns a vnd.youtube: URI for the video id, or null when the URL does not match
     * youtubePattern.
     */
    public static String extractYoutubeUrl(String url) {
        Matcher matcher = LinkTarget.youtubePattern.matcher(((CharSequence)url));
        if(matcher.find()) {
            return "vnd.youtube:" + matcher.group(1);
        }

        return null;
    }

    /**
     * Lists each activity that resolves a VIEW intent for url, in the package manager's order, as
     * AppItems. YouTube watch links also pull in the YouTube app when it did not claim the web
     * URL, and a preferred pair is moved to the front.
     */
    public static AppItem[] queryLinkTargets(String url, NamePair preferred) {
        ArrayList<NamePair> list = new ArrayList<>();
        PackageManager packageManager = AppInfo.appContext.getPackageManager();
        // 0x20000 is PackageManager.MATCH_ALL and 0x10000 is MATCH_DEFAULT_ONLY. The wider flag is
        // used only from Marshmallow on, where it exists.
        for(ResolveInfo info : packageManager.queryIntentActivities(new Intent("android.intent.action.VIEW", Uri.parse(url)), (AppUtils.isMarshmallowOrLater() ? 0x20000 : 0x10000))) {
            ActivityInfo activityInfo = info.activityInfo;
            list.add(new NamePair(activityInfo.packageName, activityInfo.name));
        }

        int index = 0;
        if(url != null && url.contains("youtube.com")) {
            String youtubeUrl = LinkTarget.extractYoutubeUrl(url);
            if(!TextUtils.isEmpty(youtubeUrl)) {
                boolean found = false;
                for(NamePair pair : list) {
                    if(TextUtils.equals(pair.key, "com.google.android.youtube")) {
                        found = true;
                        break;
                    }
                }

                if(!found) {
                    // Adds the YouTube-package activities that resolve the vnd.youtube: form, so
                    // the app can be offered for a link it did not claim as a web URL.
                    List<ResolveInfo> youtubeInfos = packageManager.queryIntentActivities(new Intent("android.intent.action.VIEW", Uri.parse(youtubeUrl)), 0x20000);
                    if(youtubeInfos != null) {
                        for(ResolveInfo info : youtubeInfos) {
                            if(TextUtils.equals(info.activityInfo.packageName, "com.google.android.youtube")) {
                                ActivityInfo activityInfo = info.activityInfo;
                                list.add(new NamePair(activityInfo.packageName, activityInfo.name));
                            }
                        }
                    }
                }
            }
        }

        // preferred goes first even if the query did not return it, and every other entry with the
        // same package key is dropped, so preferred is the only activity kept from its package.
        if(preferred != null) {
            ArrayList<NamePair> ordered = new ArrayList<>();
            ordered.add(preferred);
            for(NamePair pair : list) {
                if(!preferred.key.equals(pair.key)) {
                    ordered.add(pair);
                }
            }

            list = ordered;
        }

        AppItem[] items = new AppItem[list.size()];
        for(; index < list.size(); ++index) {
            NamePair pair = list.get(index);
            items[index] = new AppItem(pair);
        }

        return items;
    }

    public static MatchItem[] createModeOptions(Context context) {
        UrlMatchType[] types = UrlMatchType.values();
        MatchItem[] options = new MatchItem[types.length];
        for(int index = 0; index < types.length; ++index) {
            UrlMatchType type = types[index];
            options[index] = new MatchItem(type, context.getString(LinkTarget.modeLabels[index]));
        }

        return options;
    }

    /**
     * Makes an unsaved, enabled rule with a null id and BY_URL mode; its null baseUrl becomes an
     * empty string in buildPattern.
     */
    public static LinkTarget forUrl(String userAgent, boolean persistent) {
        return new LinkTarget(null, null, null, "BY_URL", userAgent, null, null, null, null, null, Boolean.TRUE, Boolean.valueOf(persistent));
    }

    public static MatchItem[] createUserAgentOptions(Context context) {
        int[] labels = LinkTarget.userAgentLabels;
        MatchItem[] options = new MatchItem[labels.length];
        for(int index = 0; index < labels.length; ++index) {
            MatchItem option = new MatchItem();
            option.label = context.getString(labels[index]);
            option.value = LinkTarget.getUserAgentString(index);
            options[index] = option;
        }

        return options;
    }

    public static String stripWildcardScheme(String pattern) {
        return pattern.replaceFirst("^\\*://", "");
    }

    public static String buildPattern(String baseUrl, UrlMatchType type, String custom) {
        if(baseUrl == null) {
            baseUrl = "";
        }

        switch(type.ordinal()) {
            case 1: {
                return "*://" + baseUrl.replaceFirst(".*://", "").replaceFirst("/.*", "/*");
            }
            case 2: {
                return "*://" + baseUrl.replaceFirst(".*://[^.]*", "*").replaceFirst("/.*", "/*");
            }
            case 3: {
                if(custom.contains("://")) {
                    baseUrl = custom;
                }
                else {
                    baseUrl = "*://" + custom;
                }

                return baseUrl;
            }
        }

        return baseUrl;
    }

    /**
     * Stamps createdAt only on the first save and uses the current time as the update time on
     * every save. The fields are copied before the task is submitted, and ActionCallback is
     * chained on its result with this target.
     */
    public final void save(ViewModeDatabase database) {
        Long now = System.currentTimeMillis();
        if(this.createdAt == null) {
            this.createdAt = now;
        }

        Long id = this.tabId;
        String pattern = this.urlPattern;
        String base = this.baseUrl;
        String mode = this.matchMode;
        String agent = this.userAgent;
        String pkg = this.packageName;
        String cls = this.className;
        Long depth = this.pathDepth;
        Long created = this.createdAt;
        Boolean isEnabled = this.enabled;
        database.executor.submit(new ElementSaveTask(database, id, pattern, base, mode, agent, pkg, cls, depth, created, now, isEnabled, this)).then(new ActionCallback(13, this));
    }

    /**
     * Null means the rule sets no agent; an empty string resolves to the app's default agent; any
     * other value is returned unchanged.
     */
    public final String getEffectiveUserAgent() {
        if((this.userAgent) == null) {
            return null;
        }

        if((this.userAgent.length()) == 0) {
            return AppInfo.getUserAgent();
        }

        return this.userAgent;
    }

    /**
     * Finds the first userAgents entry whose agent equals this one, null-safe through
     * TextUtils.equals; with no match it returns the last index, the custom slot.
     */
    public final int findUserAgentIndex() {
        int index = 0;
        while(true) {
            if(index >= LinkTarget.userAgents.length) {
                index = -1;
                break;
            }

            if(TextUtils.equals(this.userAgent, LinkTarget.userAgents[index].getUserAgent())) {
                break;
            }

            ++index;
        }

        if(index >= 0 && index < LinkTarget.userAgents.length) {
            return index;
        }

        return LinkTarget.userAgents.length - 1;
    }

    /**
     * A user-agent rule gets the view-as label for its agent. An app rule gets the view-with label
     * of its package's app name, with <Unknown> for a null or uninstalled package.
     */
    public final String getDisplayLabel() {
        String fallback = "<Unknown>";
        if(this.userAgent != null) {
            Context context = AppInfo.appContext;
            return context.getString(R.string.ua_view_as_, new Object[]{context.getString(LinkTarget.userAgentLabels[this.findUserAgentIndex()])});
        }

        Context context = AppInfo.appContext;
        PackageManager packageManager = context.getPackageManager();
        String appLabel;
        try {
            appLabel = this.packageName == null ? "<Unknown>" : packageManager.getApplicationLabel(packageManager.getApplicationInfo(this.packageName, 0)).toString();
        }
        catch(PackageManager.NameNotFoundException e) {
            appLabel = "<Unknown>";
        }

        String label = context.getString(R.string.view_with_app, new Object[]{appLabel});
        return label != null ? label : fallback;
    }

    /**
     * Picks the first applicable intent: a vnd.youtube: URI for the YouTube package when a video
     * id extracts, then a rewritten URL aimed at className for the second site, then the original
     * URL aimed at packageName and className. It launches only when the intent resolves, and
     * returns whether it did.
     */
    public final boolean openUrl(String url) {
        boolean opened = false;
        Intent intent = null;
        String youtubeUrl;
        // This intent names no component, so the system chooses the activity for the vnd.youtube:
        // URI.
        if("com.google.android.youtube".equals(this.packageName) && !TextUtils.isEmpty(youtubeUrl = LinkTarget.extractYoutubeUrl(url))) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(youtubeUrl));
        }

        if(intent == null && "jp.co.gnavi.activity".equals(this.packageName) && this.className != null) {
            Matcher matcher = LinkTarget.gnaviPattern.matcher(((CharSequence)url));
            if(matcher.find()) {
                intent = new Intent("android.intent.action.VIEW", Uri.parse("https://r.gnavi.co.jp/" + matcher.group(2)));
                intent.setClassName(this.packageName, this.className);
            }
        }

        if(intent == null && (this.packageName) != null && (this.className) != null) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.setClassName(this.packageName, this.className);
        }

        // 0x10000 limits resolution to default activities; the rule's label goes to a MultiTask
        // run on the UI thread before the activity starts from the top page.
        if(intent != null && AppInfo.appContext.getPackageManager().resolveActivity(intent, 0x10000) != null) {
            String label = this.getDisplayLabel();
            app.util.ViewUtils.runOnUiThread(new MultiTask(label, false, 3));
            LinkTarget.navigation.getTopPage().startActivity(intent);
            opened = true;
        }

        return opened;
    }
}
