/*
 * Opens named Android assets; the assets field must be set before any call.
 */
package app.assets;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class AssetStreamOpener implements StreamOpener
{
  public AssetManager assets;

  public final InputStream openStream(String name)
  {
    try
    {
      return assets.open(name);
    }
    catch (IOException e)
    {
      // An open failure is printed, then reported to the caller as null.
      e.printStackTrace();
      return null;
    }
  }
}
