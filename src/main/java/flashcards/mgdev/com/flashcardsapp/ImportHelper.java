package flashcards.mgdev.com.flashcardsapp;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Browses folders for ImportActivity, starting at the external storage folder, where ExportPack
 * writes.
 */
public class ImportHelper {
    private File current;

    public ImportHelper(Context context) {
        current = Environment.getExternalStorageDirectory();
    }

    public String getPath() {
        return current.getPath();
    }

    /**
     * Names of the sub-folders, sorted; empty when the folder cannot be read.
     */
    public ArrayList<String> getDirectories() {
        ArrayList<String> directories = new ArrayList<>();
        File[] files = current.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    directories.add(f.getName());
                }
            }
        }
        Collections.sort(directories);
        return directories;
    }

    public void goToDirectory(String name) {
        current = new File(current, name);
    }

    /**
     * Goes to the parent folder; false where there is none.
     */
    public boolean levelBack() {
        File parent = current.getParentFile();
        if (parent == null) {
            return false;
        }
        current = parent;
        return true;
    }

    /**
     * Names of the .txt files in the current folder, sorted; null when the folder cannot be read.
     */
    public ArrayList<String> getTxtFiles() {
        File[] files = current.listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<String> txtFiles = new ArrayList<>();
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".txt")) {
                txtFiles.add(f.getName());
            }
        }
        Collections.sort(txtFiles);
        return txtFiles;
    }

    /**
     * Full path of the named file in the current folder, or null where there is no such file.
     */
    public String getFilePath(String name) {
        File file = new File(current, name);
        return file.isFile() ? file.getPath() : null;
    }
}
