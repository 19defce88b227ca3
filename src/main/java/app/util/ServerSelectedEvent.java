/*
 * Class with no fields or methods; an instance holds nothing beyond its type.
 */
package app.util;

public class ServerSelectedEvent {
}
