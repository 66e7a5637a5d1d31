/*
 * Holds the one shared SearchEngineRegistry, built when this class is first initialized.
 */
package app.websearch.suggest;

public abstract class SearchEngines {
   public static final SearchEngineRegistry registry = new SearchEngineRegistry();
}
