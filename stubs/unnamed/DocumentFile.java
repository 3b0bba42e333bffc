package unnamed;

/** Stand-in for AndroidX's DocumentFile: a document with its parent. */
public abstract class DocumentFile {

    public final DocumentFile parent;

    public DocumentFile(DocumentFile parent) {
        this.parent = parent;
    }
}
