/*
 * Defines three named text rules that carry no fields or behaviour.
 */
package app.decode;

public enum TextRule {
    CASE,
    VALID,
    PRINTABLE;
}
