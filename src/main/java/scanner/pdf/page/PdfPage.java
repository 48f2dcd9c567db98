package scanner.pdf.page;

import java.io.File;

/** One staged page of the PDF: its picture, and whether the user may take it out. */
public class PdfPage {
    public final File image;
    public final boolean deletable;

    public PdfPage(File image, boolean deletable) {
        this.image = image;
        this.deletable = deletable;
    }
}
