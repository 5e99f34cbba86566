/*
 * Writes one pack's flashcards from the database to a text file in a folder at the root of
 * external storage, one card per line as value, an arrow and definition. The folder comes from the
 * static getExportFile, built from the shared static fileName, so other code can find it without
 * an instance.
 */
package flashcards.mgdev.com.flashcardsapp.db;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import flashcards.mgdev.com.flashcardsapp.models.Flashcard;
import flashcards.mgdev.com.flashcardsapp.models.Pack;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class ExportPack {
	public static String fileName = "My exported flashcards";
	
	Context ctx;
	Pack pack;
	private MyDatabaseHelper helper;
	
	public ExportPack(Context ctx, Pack pack) {
		this.ctx = ctx;
		this.pack = pack;
		this.helper = new MyDatabaseHelper(ctx);
	}
	
	/**
	 * Returns false only after an IO error; a file named after the pack plus .txt replaces any
	 * earlier export of that pack.
	 */
	public boolean export() {
		ArrayList<Flashcard> flashcards = new ArrayList<Flashcard>(helper.getAllFlashcards(pack.getId()));
		
		try {
			File exportFile = getExportFile();
			
			if (!exportFile.exists()) {
				exportFile.mkdirs();
			}
			
			String fileName = pack.getName() + ".txt";
			File file = new File(exportFile, fileName);
			FileWriter filewriter = new FileWriter(file);
			
			// Cards whose value or definition already holds "->" are left out, since an importer
			// splitting on " -> " keeps only lines with exactly two parts.
			for (Flashcard f : flashcards) {
				if (!(f.getValue().contains("->") || f.getDefinition().contains("->")))
					filewriter.append(f.getValue() + "   ->   " + f.getDefinition() + "\n");
			}
			
			filewriter.flush();
			filewriter.close();
			
			Toast.makeText(ctx, "Zapisano w: " + exportFile, Toast.LENGTH_SHORT).show();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public static File getExportFile() {
		File exportFile = new File(Environment.getExternalStorageDirectory(), fileName);
		
		return exportFile;
	}
}
