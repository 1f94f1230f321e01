/*
 * Empty marker type that attach methods take as their receiver.
 */
package app.match;

public interface Host {

}
