/*
 * Declares an empty abstract subclass of AppUtilsBase that adds no members.
 */
package app.util;

public abstract class AppUtilsExtra extends AppUtilsBase {}
