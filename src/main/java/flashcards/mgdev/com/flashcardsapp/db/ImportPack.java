/*
 * Creates a pack in the given group from a text file and fills it with flashcards parsed from
 * lines of the form value -> definition. The pack row is inserted before the file is opened so its
 * id can be given to each card. A read failure therefore still leaves the new pack in the
 * database, and the method returns -1.
 */
package flashcards.mgdev.com.flashcardsapp.db;

import android.content.Context;
import android.util.Log;

import flashcards.mgdev.com.flashcardsapp.models.Flashcard;
import flashcards.mgdev.com.flashcardsapp.models.Group;
import flashcards.mgdev.com.flashcardsapp.models.Pack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ImportPack {
	
	Context ctx;
	Group g;
	String fullPath;
	private MyDatabaseHelper helper;

	public ImportPack(Context ctx, Group g, String fullPath) {
		this.ctx = ctx;
		this.g = g;
		this.fullPath = fullPath;
		this.helper = new MyDatabaseHelper(ctx);
	}
	
	public int importPack() {
		File file = new File(fullPath);
		int g_id = g.getId();
		int number_of_imported = 0;
		
		Pack pack = new Pack();
		String fileName = file.getName();
		// "Animals.txt" becomes pack name "Animals"; other extensions stay, so "notes.csv" is kept
		// whole.
		if (fileName.endsWith(".txt")) {
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
		}
		pack.setName(fileName);
		pack.setGroupId(g_id);
		long p_id = helper.addPack(pack);
		
		String line = null;
		
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			
			while ((line = reader.readLine()) != null) {
				Log.v("ImportPack", line);
				// A line "a   ->   b" splits into "a  " and "  b", trimmed to "a" and "b". A line
				// with a second " -> " yields three parts and is skipped without being counted.
				if (line.contains(" -> ")) {
					String[] cards = line.split(" -> ");
					if (cards.length == 2) {
						Flashcard flashcard = new Flashcard((int) p_id, cards[0].trim(), cards[1].trim(), false);
						helper.addFlashcard(flashcard);
						number_of_imported++;
					}
				}
			}
			
			reader.close();
			return number_of_imported;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return -1;
	}
}
