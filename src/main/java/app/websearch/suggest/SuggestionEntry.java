package app.websearch.suggest;

/**
 * One row of the search history table: a searched word, its last search URL and its use counts.
 * id stays null until the row is first inserted.
 */
public final class SuggestionEntry {
   public Long id;
   public final String word;
   public String url;
   public final String label;
   public final Long created;
   public Long lastUsed;
   public Integer count;

   public SuggestionEntry(Long id, String word, String url, String label, Long created, Long lastUsed, Integer count) {
      this.id = id;
      this.word = word;
      this.url = url;
      this.label = label;
      this.created = created;
      this.lastUsed = lastUsed;
      this.count = count;
   }
}
