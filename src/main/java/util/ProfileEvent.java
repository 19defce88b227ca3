/*
 * An empty type with no fields or methods, so only its class carries meaning.
 */
package util;

public class ProfileEvent {
}
