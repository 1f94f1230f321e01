/*
 * Access policy that permits every request, path and transfer and reports itself as unrestricted.
 */
package app.policy;

import requests.Request;

import java.io.File;

public final class AllowAllPolicy implements AccessPolicy
{
  /**
   * One shared instance serves all callers, since the class keeps no state.
   */
  public static final AllowAllPolicy INSTANCE = new AllowAllPolicy();

  public final boolean allowsTransfer(File source, File target)
  {
    return true;
  }

  public final boolean allowsPath(String path)
  {
    return true;
  }

  public final boolean isRestricted()
  {
    return false;
  }

  public final int getPriority()
  {
    return -1;
  }

  public final boolean accepts(Request request)
  {
    return true;
  }
}
