/*
 * Empty marker interface; IntElement and StringElement both extend it.
 */
package dexkit.query.element;

public interface DexElement {}
