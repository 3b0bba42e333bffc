package unnamed;

/** Stand-in for the ads SDK's AdError: {@code b} is its message. */
public class mw {

    public final String b;

    public mw(String message) {
        b = message;
    }
}
