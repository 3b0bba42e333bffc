package unnamed;

import java.io.File;

/** Stand-in for AndroidX's RawDocumentFile: a document that is a plain file. */
public class RawDocumentFile extends DocumentFile {

    public final File file;

    public RawDocumentFile(DocumentFile parent, File file) {
        super(parent);
        this.file = file;
    }
}
