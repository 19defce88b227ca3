/*
 * Empty class with no fields; instances carry nothing beyond their type.
 */
package events;

public class VpnStopEvent {
}
