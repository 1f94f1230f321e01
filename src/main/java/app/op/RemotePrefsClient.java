/*
 * Builds prefs requests and sends them to another package over the MessageBus. buildPrefsRequest
 * fills in a new request with a fresh random id, name, key and type. sendPrefsRequest serializes
 * the request, compresses it with Zstd and wraps it in a PREF_REQ module message addressed from
 * the caller's package to the target package.
 */
package app.op;

import android.content.Context;

import com.github.luben.zstd.Zstd;
import com.garvivik.xremoteprefs.MessageBus;
import com.garvivik.xremoteprefs.ModuleMessage;
import com.garvivik.xremoteprefs.ModuleMessageBuilder;
import com.garvivik.xremoteprefs.prefs.PrefsRequestMessage;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import tasks.TaskRunner;

public abstract
class RemotePrefsClient {

  static {
    TimeUnit.SECONDS.toMillis( 5L );
  }

  /// Compresses the request and publishes it to the target package.
  public static
  TaskRunner sendPrefsRequest(Context origin, String targetPackageName, final PrefsRequestMessage requestMessage ) {
    final ModuleMessageBuilder builder = ModuleMessage.builder();
    builder.packageTo = targetPackageName ;
    builder.packageFrom = origin.getPackageName() ;
    // The message body holds compressed bytes, not the serialized request itself, so a receiver
    // must decompress it with Zstd before deserializing.
    builder.msg = Zstd.compress( MessageBus.mapper.serialize( requestMessage ) );
    builder.type = ModuleMessage.Type.PREF_REQ;
    final ModuleMessage msg = builder.build();
    return MessageBus.buildPublisher( msg, false );
  }

  public static
  PrefsRequestMessage buildPrefsRequest( String prefsName, String key, String type ) {
    PrefsRequestMessage msg = new PrefsRequestMessage();
    msg.setId( UUID.randomUUID().toString() );
    msg.setPrefsName( prefsName );
    msg.setKey( key );
    msg.setValueType( type );
    // Every request built here carries PUT, and no value field is set.
    msg.setOp( PrefsOperation.PUT );
    return msg;
  }
}
