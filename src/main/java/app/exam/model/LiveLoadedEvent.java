/*
 * An empty class holding no data; it declares no members at all.
 */
package app.exam.model;

public class LiveLoadedEvent {}
