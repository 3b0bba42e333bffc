package unnamed;

/** Stand-in for AndroidX's DocumentFile: a document with its parent. */
public abstract class ea {

    public final ea parent;

    public ea(ea parent) {
        this.parent = parent;
    }
}
