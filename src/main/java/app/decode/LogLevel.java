/*
 * Log verbosity levels, ordered from NONE up to the most detailed, DEBUG.
 */
package app.decode;

public enum LogLevel {
	NONE, USER_ONLY, ERROR, WARN, INFO, DEBUG
}
