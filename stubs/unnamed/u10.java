package unnamed;

/** Stand-in for the ads SDK's start-up hook: with no ad network there is nothing to start. */
public class u10 {

    public static void b() {
    }
}
