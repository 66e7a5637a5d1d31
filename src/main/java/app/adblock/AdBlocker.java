package app.adblock;

import android.text.TextUtils;

import app.util.AppInfo;

/**
 * The ad servers that TabWebViewClient refuses to load for sub-resources, read once from the asset
 * adblock.txt (one domain per line, # starts a comment). Callers lock on rules while matching.
 */
public final class AdBlocker {
    public final DomainTrie rules = new DomainTrie();
    /** Requests refused since the process started. */
    public int blockedCount;

    public AdBlocker() {
        String list = AppInfo.readAssetText("adblock.txt");
        if (list == null) {
            return;
        }
        for (String line : list.split("\n")) {
            String domain = line.trim();
            if (!TextUtils.isEmpty(domain) && !domain.startsWith("#")) {
                rules.add(domain);
            }
        }
    }
}
