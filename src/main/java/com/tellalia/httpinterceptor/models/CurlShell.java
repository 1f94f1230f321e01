package com.tellalia.httpinterceptor.models;

/** The shell that a "copy as curl" command is quoted for. */
public enum CurlShell { UNIX, WINDOWS_CMD, WINDOWS_POWERSHELL }
