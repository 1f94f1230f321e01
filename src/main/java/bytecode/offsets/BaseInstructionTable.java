/*
 * An empty abstract class with no members or behavior of its own.
 */
package bytecode.offsets;

public abstract class BaseInstructionTable {}
