/*
 * Abstract base class with no members or behavior of its own.
 */
package app.sorting;

public abstract class TemplateItemBase {
}
