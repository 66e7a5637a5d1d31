/*
 * Creates the single shared CustomButtonRepository when the class first initialises.
 */
package app.actionable;

public abstract class RepositoryHolder {
	public static final CustomButtonRepository repository;
	static {
		repository = new CustomButtonRepository();
	}
}
