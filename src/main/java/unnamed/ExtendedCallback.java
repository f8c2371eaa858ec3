/*
 * Adds nothing to IoBiConsumer and only gives that contract another name.
 */
package unnamed;

public interface  ExtendedCallback extends IoBiConsumer {
}
