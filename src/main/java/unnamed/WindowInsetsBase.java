/*
 * Abstract base joining IWindowInsets and ICornerProvider, with no members of its own.
 */
package unnamed;

public abstract class WindowInsetsBase implements IWindowInsets, ICornerProvider {

}
