package unnamed;

/** Stand-in for the ads SDK's initialization status. */
public class AdsInitStatus {
}
