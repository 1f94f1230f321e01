/*
 * Lists the five operations a prefs request can name; buildPrefsRequest sets PUT.
 */
package app.op;

public enum PrefsOperation {
  GET,
  PUT,
  REMOVE,
  CLEAR,
  GET_ALL
}
