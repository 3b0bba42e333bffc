package unnamed;

/** Stand-in for the ads SDK's LoadAdError. */
public class AdLoadError extends AdError {

    public AdLoadError(String message) {
        super(message);
    }
}
