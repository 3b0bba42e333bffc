package unnamed;

/** Stand-in for the ads SDK's FullScreenContentCallback: dismissed, failed to show, shown. */
public interface ww {
    void a();

    void b(mw error);

    void c();
}
