package unnamed;

import java.io.File;

/** Stand-in for AndroidX's RawDocumentFile: a document that is a plain file. */
public class fa extends ea {

    public final File a;

    public fa(ea parent, File file) {
        super(parent);
        a = file;
    }
}
