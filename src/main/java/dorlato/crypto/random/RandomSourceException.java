package dorlato.crypto.random;

public class RandomSourceException extends Exception {

    private static final long serialVersionUID = 1L;

    public RandomSourceException(String message) {
        super(message);
    }
}
