package serialization;

/** Stand-in: the error of the remote-prefs library's JSON mapper (util.JsonMapper). */
public class SerializationException extends Exception {
    public SerializationException(Throwable cause) {
        super(cause);
    }
}
