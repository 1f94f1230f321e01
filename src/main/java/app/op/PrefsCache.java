/*
 * Bridges SharedPreferences and the prefs request and response messages. getPrefs opens each named
 * store once and keeps it in a shared concurrent map. readPref copies one typed value out of a
 * store into a response, and applyPut writes one typed value from a request into an editor.
 * readPref and applyPut both choose their action from the request's value type string, and both do
 * nothing when the key or the type is null.
 */
package app.op;

import app.dispatch.ResultMapper;
import app.hashtable.CommonUtils;
import util.JsonMapper;

import logging.DebugLog;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvivik.xremoteprefs.MessageBus;
import com.garvivik.xremoteprefs.prefs.PrefsRequestMessage;
import com.garvivik.xremoteprefs.prefs.PrefsResponseMessage;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import types.TypeFactory;

public abstract class PrefsCache {

  /**
   * Keyed by prefs name and shared by every thread that calls getPrefs, so later calls for a name
   * reuse the instance stored on the first call.
   */
  public static final ConcurrentHashMap<String, SharedPreferences> cache;

  public static final DebugLog lock ;

  static {
    lock = new DebugLog();
    cache = new ConcurrentHashMap<>();
  }

  public static volatile boolean changed;

  public static SharedPreferences getPrefs(Context context, String name) {
    // ResultMapper is the mapping function for computeIfAbsent, so it runs only when name has no
    // entry yet. Later calls with the same name return the cached instance even if they pass a
    // different context.
    ResultMapper ctx = new ResultMapper( context, name, 6 );
    return cache.computeIfAbsent( name, ctx );
  }

  /// Copies the requested value, if present, into the response.
  public static
  void readPref( SharedPreferences ifc, PrefsRequestMessage req, PrefsResponseMessage msg ) {
    String          key, type;
    if ( null == (key = req.getKey() ) || null == ( type = req.getValueType()) ) return;
    // The type is set before the switch, so an absent numeric key or an unknown type still gives a
    // response that has a type but no value.
    msg.setValueType( type );
    switch( type ) {
    case "string" :
        // getString defaults to null here, so a missing key sends a null string value.
        msg.setStringValue( ifc.getString(  key, null ) );
        return;
    case "string_set":
      final Set<String> val = ifc.getStringSet(key, null);
      // A missing set leaves the JSON field unset rather than sending an empty set.
      if (val != null) {
        msg.setStringSetJson(MessageBus.mapper.toJson(val));
      }
      return;
    case "int"   :
      // contains is checked first because getInt returns the default 0 for a missing key, and that
      // would look the same as a stored 0.
      if ( ifc.contains( key )) {
        msg.setIntValue( Integer.valueOf( ifc.getInt( key, 0 ) ) );
        return;
      }
      break;
      case "bool"  :
        if ( ifc.contains( key )) {
          msg.setBoolValue( Boolean.valueOf( ifc.getBoolean( key, false ) ) );
          return;
      }
      break;
    case "long"  :
      if ( ifc.contains( key )) {
        msg.setLongValue( Long.valueOf( ifc.getLong( key, 0 ) ) );
        return;
      }
      break;
    case "float" :
      if ( ifc.contains( key )) {
        msg.setFloatValue( Float.valueOf( ifc.getFloat( key, 0.0f ) ) );
        return;
      }
      break;
    default : break;
    }
  }

  /// Writes the value carried by the request into the editor.
  public static
  void applyPut(final PrefsRequestMessage req, SharedPreferences.Editor edit) {
    CommonUtils.logWarning( "APPLY PUT: " );
    String key;
    if ( null == (key = req.getKey() ) ) return;
    String type;
    if ( null == (type = req.getValueType()) ) return;
    CommonUtils.logWarning(  "APPLY PUT: "+key+": "+type+" ");
    switch ( type ) {
    case "string_set":
      // A null JSON payload means removal, so the key is removed instead of written.
      if (req.getStringSetJson() != null) {
        String json1 = req.getStringSetJson();
        JsonMapper mapper = MessageBus.mapper;
        TypeFactory typeFactory = mapper.typeFactory;
        // Parse the JSON as a HashSet of strings.
        edit.putStringSet(key, (Set) mapper.fromJson(typeFactory.collectionType(
            typeFactory.fromClass(null, String.class, TypeFactory.EMPTY_BINDINGS), HashSet.class), json1));
      } else {
        edit.remove(key);
      }
      return ;
    case "string":
      // A null string value is passed through to putString unchanged.
      edit.putString( key ,req.getStringValue() ) ;
      return ;
    case "int":
      // A null number becomes 0 here, and 0L and 0.0f below, instead of skipping the write.
      edit.putInt( key ,  req.getIntValue() != null ? req.getIntValue().intValue() : 0 ) ;
      return ;
    case "long":
      edit.putLong( key , req.getLongValue() != null ? req.getLongValue().longValue() : 0L ) ;
      return ;
    case "float":
      edit.putFloat( key , req.getFloatValue() != null ? req.getFloatValue().floatValue() : 0.0f  ) ;
      return ;
    case "bool":
      // Writes true only when the value is present and true; a null value becomes false.
      edit.putBoolean( key , req.getBoolValue()== null || !req.getBoolValue().booleanValue() ? false : true ) ;
      return ;
    // An unknown type writes nothing. Changes reach the store only once the caller commits or
    // applies the editor.
    default:
      return ;
    }
  }
}
