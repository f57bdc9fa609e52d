/*
 * Defines an empty class with no fields; instances carry only type.
 */
package app.exam.model;

public class ExamActionEvent {
}
