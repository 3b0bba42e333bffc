/*
 * Holds a three-part version, printed dot-joined.
 */
package unnamed;

/** Stand-in for the ads SDK's VersionInfo. */
public class VersionInfo {

    public final int major, minor, micro;

    public VersionInfo(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + micro;
    }
}
