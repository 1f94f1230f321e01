/*
 * Declares a serializable class with one shared instance, INSTANCE.
 */
package app.serial;

import java.io.Serializable;

public class Empty implements Serializable {

   public static final Empty INSTANCE = new Empty();
}
