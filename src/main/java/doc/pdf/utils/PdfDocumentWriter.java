/*
 * Collects picture files and, on write, emits a PDF 1.4 byte stream: a catalog, a page tree, then
 * for each picture a page, a JPEG image object and a content stream that draws the image over the
 * whole page. The inner Pdf numbers objects in the order they are written and records each one's
 * byte offset. write must therefore emit them in exactly the order its hard-coded references
 * assume. Pdf.finish then writes the cross-reference table and trailer from those offsets. close
 * only empties the file list.
 */
package doc.pdf.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes pictures into a PDF, one page a picture, each page the picture's size. The PDF is
 * written by hand: Android's PdfDocument makes no document under Robolectric.
 */
public class PdfDocumentWriter {
    private final List<File> files = new ArrayList<>();

    public PdfDocumentWriter(Context context) {
    }

    public void addFile(File file) {
        files.add(file);
    }

    public void write(OutputStream out) throws IOException {
        Pdf pdf = new Pdf(out);
        int pages = files.size();
        // Objects: 1 catalog, 2 page tree, then three for each page (page, image, contents).
        pdf.object("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        // Page i is object 3 + 3i, so two pages give Kids [3 0 R 6 0 R ]. Its image and contents
        // follow as 4 + 3i and 5 + 3i.
        for (int i = 0; i < pages; i++) kids.append(3 + 3 * i).append(" 0 R ");
        pdf.object("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        for (int i = 0; i < pages; i++) {
            // Each picture is decoded in full and recycled right after compressing, so at most one
            // bitmap is held at a time.
            Bitmap bitmap = BitmapFactory.decodeFile(files.get(i).getPath());
            if (bitmap == null) throw new IOException("Not a picture: " + files.get(i));
            // The MediaBox uses the pixel size as the page size in points, one point per pixel.
            int w = bitmap.getWidth(), h = bitmap.getHeight(), image = 4 + 3 * i, contents = 5 + 3 * i;
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Re-encoding as JPEG lets the bytes go into the image stream unchanged under
            // DCTDecode.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            bitmap.recycle();
            pdf.object("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im"
                    + i + " " + image + " 0 R >> >> /Contents " + contents + " 0 R >>");
            pdf.stream("<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode", jpeg.toByteArray());
            // The cm matrix scales the unit-square image to w by h at the origin. A 640 by 480
            // first page gets "q 640 0 0 480 0 0 cm /Im0 Do Q". The bare << is closed by stream
            // once it adds /Length.
            pdf.stream("<<", ("q " + w + " 0 0 " + h + " 0 0 cm /Im" + i + " Do Q").getBytes(StandardCharsets.US_ASCII));
        }
        pdf.finish();
    }

    public void close() {
        files.clear();
    }

    /** Numbers the objects in order and keeps their offsets for the cross-reference table. */
    private static class Pdf {
        private final OutputStream out;
        /**
         * offsets.get(n - 1) is the byte position where object n starts. The list size is
         * therefore the number of the last object written.
         */
        private final List<Long> offsets = new ArrayList<>();
        /**
         * Bytes written so far. Every write must add to it, or the offsets and startxref point to
         * the wrong place.
         */
        private long position;

        Pdf(OutputStream out) throws IOException {
            this.out = out;
            text("%PDF-1.4\n");
        }

        void object(String body) throws IOException {
            offsets.add(position);
            // The object number is the list size after the add, so the first object is "1 0 obj".
            text(offsets.size() + " 0 obj\n" + body + "\nendobj\n");
        }

        void stream(String dictionaryStart, byte[] data) throws IOException {
            offsets.add(position);
            // /Length is the raw byte count of data and is written before the data.
            text(offsets.size() + " 0 obj\n" + dictionaryStart + " /Length " + data.length + " >>\nstream\n");
            out.write(data);
            position += data.length;
            text("\nendstream\nendobj\n");
        }

        void finish() throws IOException {
            long xref = position;
            // Entry 0 is the free-list head the format requires. Each entry is exactly 20 bytes,
            // counting the space before the newline. With three objects, the subsection and /Size
            // are both 4.
            StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
            for (long offset : offsets) table.append(String.format("%010d 00000 n \n", offset));
            table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            text(table.toString());
            out.flush();
        }

        private void text(String s) throws IOException {
            byte[] bytes = s.getBytes(StandardCharsets.US_ASCII);
            out.write(bytes);
            position += bytes.length;
        }
    }
}
