package unnamed;

/** Stand-in for the ads SDK's LoadAdError. */
public class AdLoadError extends mw {

    public AdLoadError(String message) {
        super(message);
    }
}
