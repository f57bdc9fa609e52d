/*
 * Empty class with no fields, so instances carry only their type.
 */
package app.exam.model;

public class QuestionScrollEvent {
}
