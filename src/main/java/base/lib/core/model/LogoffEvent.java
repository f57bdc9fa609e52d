/*
 * An empty class with no fields, constructors or methods of its own.
 */
package base.lib.core.model;

public class LogoffEvent {}
