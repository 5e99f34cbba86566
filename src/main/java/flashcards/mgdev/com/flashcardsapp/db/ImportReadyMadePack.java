/*
 * Copies a bundled pack from the app's assets into the database as a new pack of the given group,
 * turning each line of the form value -> definition into a flashcard. importPack and getCount each
 * open the asset at the pack's path on their own and keep no reader between calls, so they can be
 * called in any order.
 */
package flashcards.mgdev.com.flashcardsapp.db;

import android.content.Context;
import android.util.Log;

import flashcards.mgdev.com.flashcardsapp.models.Flashcard;
import flashcards.mgdev.com.flashcardsapp.models.Pack;
import flashcards.mgdev.com.flashcardsapp.models.ReadymadePack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ImportReadyMadePack {

	Context ctx;
	long g_id;
	ReadymadePack pack;
	private MyDatabaseHelper helper;

	public ImportReadyMadePack(Context ctx, long g_id, ReadymadePack pack) {
		this.ctx = ctx;
		this.g_id = g_id;
		this.pack = pack;
		this.helper = new MyDatabaseHelper(ctx);
	}

	public void importPack() {
		Pack new_pack = new Pack();
		new_pack.setName(pack.getName());
		new_pack.setGroupId((int) g_id);
		long p_id = helper.addPack(new_pack);

		String line = null;

		try {
			InputStream iS = ctx.getAssets().open(pack.getPath());
			BufferedReader reader = new BufferedReader(new InputStreamReader(iS));

			while ((line = reader.readLine()) != null) {
				Log.v("ImportPack", line);
				if (line.contains(" -> ")) {
					// Unlike the file importer, the two parts are stored untrimmed, so extra
					// spaces around the separator stay in the card text.
					String[] cards = line.split(" -> ");
					if (cards.length == 2) {
						Flashcard flashcard = new Flashcard((int) p_id,
								cards[0], cards[1], false);
						helper.addFlashcard(flashcard);
					}
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts every line, including lines without a separator or with several, so the result can
	 * exceed the cards importPack adds. After an IO error it returns the lines counted so far.
	 */
	public int getCount() {
		int c = 0;
		String line = null;

		try {
			InputStream iS = ctx.getAssets().open(pack.getPath());
			BufferedReader reader = new BufferedReader(new InputStreamReader(iS));

			while ((line = reader.readLine()) != null) {
				c++;
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return c;
	}

}
