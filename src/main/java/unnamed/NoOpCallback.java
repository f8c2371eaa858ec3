/*
 * Adds no members to CallbackHandler beyond what the interface provides.
 */
package unnamed;

public final class NoOpCallback implements CallbackHandler {
}
