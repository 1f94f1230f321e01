/*
 * Marker type that adds no members to FontCallback, giving the model types shown here one shared
 * supertype.
 */
package model.types;

import reference.FontCallback;

public interface ElementInfo extends FontCallback {

}
