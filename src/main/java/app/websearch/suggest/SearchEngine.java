/*
 * Immutable description of one search engine: a URL template whose %1$s takes the query, resource
 * ids for its name and icon, and for sponsored engines resource ids for a PR message, company and
 * policy URL.
 */
package app.websearch.suggest;

public final class SearchEngine {
   public final String url;
   public final int nameRes;
   public final int iconRes;
   public final boolean sponsored;
   public final int prMessageRes;
   public final int companyRes;
   public final int policyUrlRes;

   public SearchEngine(String url, int nameRes, int iconRes, boolean sponsored, int prMessageRes, int companyRes, int policyUrlRes) {
      this.url = url;
      this.nameRes = nameRes;
      this.iconRes = iconRes;
      this.sponsored = sponsored;
      this.prMessageRes = prMessageRes;
      this.companyRes = companyRes;
      this.policyUrlRes = policyUrlRes;
   }
}
