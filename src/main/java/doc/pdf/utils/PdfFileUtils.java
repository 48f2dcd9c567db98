package doc.pdf.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evnelia.englishteachingvideos.utils.AdmFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/** The scanner's folders, all under the app's files folder, and its finished files. */
public class PdfFileUtils {

    /** Writes a file's content to the stream it is given. */
    public interface OutputWriter {
        void write(OutputStream outputStream);
    }

    public static File createDirectory(Context context, String path) {
        File dir = new File(AdmFileUtils.getFilesDir(context), path);
        dir.mkdirs();
        return dir;
    }

    /** The folder's files, oldest name first (staged pages are named by the time they were added). */
    public static File[] getFiles(Context context, String path) {
        File[] files = createDirectory(context, path).listFiles(File::isFile);
        if (files == null) return new File[0];
        Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
        return files;
    }

    /** Writes the file through the writer and returns its path. */
    public static String writeFile(Context context, String path, String name, OutputWriter writer) throws IOException {
        File file = new File(createDirectory(context, path), name);
        try (OutputStream out = new FileOutputStream(file)) {
            writer.write(out);
        }
        return file.getAbsolutePath();
    }

    /** Offers the saved PDF to the apps that can open or share it. */
    public static void handleSavedFile(Activity activity, File file) {
        Uri uri = AdmFileUtils.getUriFromProvider(activity, file);
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(view, file.getName()));
    }

    public static void clearDirectory(Context context, String path) {
        for (File file : getFiles(context, path)) file.delete();
    }
}
