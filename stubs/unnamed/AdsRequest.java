package unnamed;

/** Stand-in for the ads SDK's AdRequest and its Builder (no ad network here). */
public class AdsRequest {

    public final Params params;

    public AdsRequest(Builder builder) {
        params = builder.params;
    }

    public static class Builder {
        public final Params params = new Params();
    }

    public static class Params {
        public String requestAgent;
    }
}
