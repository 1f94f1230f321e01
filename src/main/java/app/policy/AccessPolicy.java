package app.policy;

import requests.Request;

import java.io.File;

/**
 * A policy describing what operations are allowed, and where they can be performed.
 */
public interface AccessPolicy
{
  public boolean accepts(Request request);

  public boolean allowsPath(String path);

  public boolean allowsTransfer(File source, File target);

  public boolean isRestricted();

  public int getPriority();
}
