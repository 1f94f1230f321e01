package app.ui.adapter;

/**
 * The three parts of a request, with ordinals in declared order.
 */
public enum RequestPart { Url, Headers, Body }
