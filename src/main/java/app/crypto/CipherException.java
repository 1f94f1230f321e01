package app.crypto;

import java.security.GeneralSecurityException;

/** Exception that can carry a {@link GeneralSecurityException} as its cause */
public final class CipherException extends Exception{

    /**
     * The constructor never sets this, so getCause returns null until a caller assigns it.
     */
    public GeneralSecurityException cause;


    @Override
    public final Throwable getCause(){
        return cause;
    }

    /** Constructs CipherException with {@code message} */
    public CipherException(String message){
        super(message);
    }
}
