/*
 * Declares a checked exception type with no members of its own.
 */
package app.net;

public class ApiException extends Exception {

}
