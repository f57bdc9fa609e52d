/*
 * An empty class holding no data; it declares no members at all.
 */
package app.ktk.core.event;

public class LiveUpdateEvent {}
