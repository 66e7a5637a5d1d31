package app.websearch.suggest;

/**
 * Holds the one search history store (search.db), made when this class is first used.
 */
public abstract class SearchEngineManager {
   public static final SuggestionCache instance = new SuggestionCache();
}
