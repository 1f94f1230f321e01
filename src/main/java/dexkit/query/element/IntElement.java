/*
 * Empty marker interface extending DexElement, adding no members.
 */
package dexkit.query.element;

public interface IntElement extends DexElement {}
