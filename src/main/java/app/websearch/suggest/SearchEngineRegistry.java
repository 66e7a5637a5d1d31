/*
 * Builds a map of supported search engines keyed by URL template and chooses the engine for a
 * search. pickEngine reads the saved engine setting, which matches only when it holds one of these
 * exact template strings. Otherwise it falls back to a default chosen from the device locale.
 * SearchEngines keeps the one shared instance.
 */
package app.websearch.suggest;

import java.util.HashMap;
import java.util.Locale;

import jp.co.garlerio.android.ralneno.R;

import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.util.AppInfo;
import app.util.AppUtils;

public final class SearchEngineRegistry {
   public static final NavigationManager settings;
   /**
    * Raw HashMap from URL template to SearchEngine; the 20 templates put in the constructor are
    * all distinct, so no entry overwrites another.
    */
   public final HashMap engines;

   static {
      settings = NavigationManager.INSTANCE;
   }

   public SearchEngineRegistry() {
      HashMap map = new HashMap();
      this.engines = map;
      // Non-sponsored engines go through register; the two Yahoo search templates differ only in
      // their fr parameter, and pickEngine swaps one for the other.
      this.register("https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=ss&q=%1$s", R.string.search_on_web, R.drawable.ic_earth_24dp);
      this.register("https://search.yahoo.co.jp/search?ei=UTF-8&fr=slm-and&p=%1$s", R.string.search_on_web, R.drawable.ic_searchengine_yahoo);
      this.register("https://search.yahoo.co.jp/search?ei=UTF-8&fr=ralneno_ext&p=%1$s", R.string.search_on_web, R.drawable.ic_searchengine_yahoo);
      // Sponsored engines are put directly because register always builds non-sponsored engines
      // with zero PR resources; this entry, the ys entry and the r entry are the only sponsored
      // ones.
      map.put("https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=ya&q=%1$s", new SearchEngine("https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=ya&q=%1$s", R.string.search_on_yahoo_auction, R.drawable.ic_searchengine_yahoo, true, R.string.pr_msg, R.string.pr_company_value_commerce, R.string.value_commerce_policy_url));
      this.register("https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=ym&q=%1$s", R.string.search_on_yahoo_loco, R.drawable.ic_searchengine_yahoo);
      map.put("https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=ys&q=%1$s", new SearchEngine("https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=ys&q=%1$s", R.string.search_on_yahoo_shopping, R.drawable.ic_searchengine_yahoo, true, R.string.pr_msg, R.string.pr_company_value_commerce, R.string.value_commerce_policy_url));
      this.register("https://search.yahoo.co.jp/realtime/search?ei=UTF-8&fr=rts_slpnr&rkf=1&p=%1$s", R.string.search_on_yahoo_realtime, R.drawable.ic_searchengine_yahoo);
      this.register("https://www.amazon.co.jp/s?k=%1$s", R.string.search_on_amazon, R.drawable.ic_searchengine_amazon);
      map.put("https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=r&q=%1$s", new SearchEngine("https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=r&q=%1$s", R.string.search_on_rakuten, R.drawable.ic_searchengine_rakuten, true, R.string.pr_msg, R.string.pr_company_rakuten, R.string.rakuten_policy_url));
      this.register("https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=an&q=%1$s", R.string.search_on_google_play, R.drawable.ic_searchengine_googleplay);
      this.register("https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=w&q=%1$s", R.string.search_on_wikipedia, R.drawable.ic_searchengine_wikipeda);
      this.register("https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=k&q=%1$s", R.string.search_on_kakaku_com, R.drawable.ic_searchengine_kakaku);
      this.register("https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=yt&q=%1$s", R.string.search_on_youtube, R.drawable.ic_searchengine_youtube);
      this.register("https://www.google.co.jp/m?q=%1$s", R.string.search_on_google, R.drawable.ic_searchengine_google);
      // Google and Amazon each appear under two domains with the same name and icon; this Google
      // entry is the fallback for locales that are neither Japanese nor zh_CN.
      this.register("https://www.google.com/m?q=%1$s", R.string.search_on_google, R.drawable.ic_searchengine_google);
      this.register("https://www.bing.com/search?q=%1$s", R.string.search_on_bing, R.drawable.ic_searchengine_bing);
      this.register("https://m.baidu.com/s?word=%1$s", R.string.search_on_baidu, R.drawable.ic_searchengine_baidu);
      this.register("https://www.amazon.com/gp/aw/s/?k=%1$s", R.string.search_on_amazon, R.drawable.ic_searchengine_amazon);
      this.register("https://en.wikipedia.org/wiki/Special:Search?search=%1$s", R.string.search_on_wikipedia, R.drawable.ic_searchengine_wikipeda);
      this.register("https://duckduckgo.com/?q=%1$s", R.string.search_on_duckduckgo, R.drawable.ic_searchengine_duckduckgo);
   }

   /**
    * Always creates a non-sponsored engine; a second call with the same url replaces the first.
    */
   public final void register(String url, int nameRes, int iconRes) {
      SearchEngine engine = new SearchEngine(url, nameRes, iconRes, false, 0, 0, 0);
      this.engines.put(url, engine);
   }

   // the saved engine, else a default by region; one Yahoo entry is swapped for its variant when requested
   public final SearchEngine pickEngine(boolean external) {
      boolean japanese = AppUtils.isJapaneseLocale();
      HashMap engines = this.engines;
      SearchEngine engine;
      // On a Japanese locale with a normal build, the saved setting is ignored and engine stays
      // null, so the default below is always used.
      if(japanese && !AppInfo.isSpecialBuild()) {
         engine = null;
      } else {
         // get returns null when the saved value is not one of the keys, such as an empty or
         // unknown string, which also leads to the default.
         engine = (SearchEngine)engines.get(AppSettings.instance.detailsSearchEngineSetting.get());
      }

      if(engine == null) {
         String url;
         if(AppUtils.isJapaneseLocale()) {
            url = "https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=ss&q=%1$s";
         } else if(Locale.getDefault().equals(Locale.CHINA)) {
            url = "https://m.baidu.com/s?word=%1$s";
         } else {
            url = "https://www.google.com/m?q=%1$s";
         }

         engine = (SearchEngine)engines.get(url);
      }

      // Reference comparison works because both sides come from the same map. On a Japanese normal
      // build the engine is always the default provider, so this swap happens only when the saved
      // setting names the slm-and template.
      if(external && engine == engines.get("https://search.yahoo.co.jp/search?ei=UTF-8&fr=slm-and&p=%1$s")) {
         return (SearchEngine)engines.get("https://search.yahoo.co.jp/search?ei=UTF-8&fr=ralneno_ext&p=%1$s");
      }

      return engine;
   }
}
