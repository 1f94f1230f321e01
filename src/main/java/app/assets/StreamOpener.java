package app.assets;

import java.io.InputStream;

/**
 * A method of opening an input stream for an arbitrary path.
 */
public interface StreamOpener
{
  public InputStream openStream(String path);

  /**
   * One shared default opener, created with the interface.
   */
  public static final StreamOpener DEFAULT = new DefaultStreamOpener();
}
