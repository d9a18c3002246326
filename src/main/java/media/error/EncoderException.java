package media.error;

/**
 * Thrown when an encoder reports something the recorder cannot handle.
 */
public class EncoderException extends RuntimeException {

    public EncoderException(String message) {
        super(message);
    }
}
