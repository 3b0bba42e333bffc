package unnamed;

/** Stand-in for the ads SDK's AdError. */
public class AdError {

    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
