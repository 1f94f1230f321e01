/*
 * Declares an interface for objects that report a name.
 */
package app.serial;

public interface Named {

   String getName();
}
