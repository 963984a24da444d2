/*
 * Saves and loads single Java-serialized objects as files named by a key inside the app's internal
 * files directory. Each call rebuilds the path from the application context. IO failures are
 * printed, not thrown, so callers see false, null or a write that did not happen, and must check
 * for those rather than catch exceptions.
 */
package app.billing;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectFileStore {
    private final Context context;
    private String path;
    private ObjectOutputStream output;
    private ObjectInputStream input;
    private Object obj;

    public ObjectFileStore(Context context) {
        this.context = context;
    }

    public boolean fileExists(String key) {

        try {
            // The key is appended after a slash, so a key containing slashes names a file in a
            // subdirectory.
            path = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + key;
            return new File(path).exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Errors are printed, not thrown. After a failed read this returns null.
     */
    public Object readObject(String key) {
        obj = null;
        FileInputStream fis = null;
        try {
            path = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + key;

            fis = new FileInputStream(path);
            input = new ObjectInputStream(fis);
            // The object comes back as a plain Object; the caller casts it to the type that was
            // written.
            obj = input.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Only the file stream is closed, which releases the descriptor that the
            // ObjectInputStream reads through.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return obj;
    }

    public void writeObject(Object object, String key) {
        try {
            path = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + key;

            FileOutputStream fos = new FileOutputStream(path);
            output = new ObjectOutputStream(fos);
            output.writeObject(object);
            fos.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the object stream also closes the FileOutputStream beneath it.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
