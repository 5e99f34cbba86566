/*
 * Owns the SQLite database of groups, packs and flashcards, linked by parent ids in plain integer
 * columns: a pack row stores its group's id, a flashcard row its pack's id. Each write method
 * opens the writable database, does one insert, update or delete and closes it. Read methods build
 * model objects from cursor rows by column position, so they depend on the column order in
 * onCreate. Removing children happens only through the WithContent methods.
 */
package flashcards.mgdev.com.flashcardsapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import flashcards.mgdev.com.flashcardsapp.models.Flashcard;
import flashcards.mgdev.com.flashcardsapp.models.Group;
import flashcards.mgdev.com.flashcardsapp.models.Pack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Also used in the packs table as the link to the owning group.
	 */
	private static final String KEY_GR_ID = "g_id";
	private static final String KEY_GR_NAME = "name";

	/**
	 * Also used in the flashcards table as the link to the owning pack.
	 */
	private static final String KEY_PACK_ID = "p_id";
	private static final String KEY_PACK_NAME = "n";

	private static final String KEY_F_ID = "i";
	private static final String KEY_F_VALUE = "val";
	private static final String KEY_F_DEF = "d";
	/**
	 * Remembered flag, stored as 0 or 1; the count and unchecked queries compare against those two
	 * values.
	 */
	private static final String KEY_F_ISR = "is_r";

	private static final String DB_NAME = "FlashcardsDB";
	private static final String TABLE_GR_NAME = "groups";
	private static final String TABLE_PACK_NAME = "packs";
	private static final String TABLE_F_NAME = "f";

	/**
	 * Raising this runs onUpgrade, which drops every table and erases all groups, packs and
	 * flashcards.
	 */
	private static final int DB_VERSION = 1;

	public MyDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order fixes the cursor indexes used below: groups (g_id, name), packs (p_id,
		// g_id, n), flashcards (i, p_id, val, d, is_r).
		String CREATE_GROUPS_TABLE = "CREATE TABLE " + TABLE_GR_NAME + " ( "
				+ KEY_GR_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_GR_NAME + " TEXT )";

		String CREATE_PACKS_TABLE = "CREATE TABLE " + TABLE_PACK_NAME + " ( "
				+ KEY_PACK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_GR_ID + " INTEGER, " + KEY_PACK_NAME + " TEXT )";

		String CREATE_F_TABLE = "CREATE TABLE " + TABLE_F_NAME + " ( "
				+ KEY_F_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_PACK_ID + " INTEGER, " + KEY_F_VALUE + " TEXT, "
				+ KEY_F_DEF + " TEXT, " + KEY_F_ISR
				+ " INTEGER DEFAULT 0)";

		db.execSQL(CREATE_GROUPS_TABLE);
		db.execSQL(CREATE_PACKS_TABLE);
		db.execSQL(CREATE_F_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Tables are dropped without migrating any rows; oldVersion and newVersion are not
		// consulted.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GR_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PACK_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_F_NAME);
		// Create tables again
		onCreate(db);
	}

	// GROUPS
	// CREATE
	public long addGroup(Group group) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(KEY_GR_NAME, group.getName());

		// Returns the new AUTOINCREMENT id, or -1 if the insert fails.
		long rowID = db.insert(TABLE_GR_NAME, null, values);
		db.close();

		return rowID;
	}

	// READ
	public List<Group> getAllGroups() {
		List<Group> groupsList = new LinkedList<Group>();
		final String SELECT_QUERY = "SELECT  * FROM " + TABLE_GR_NAME;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		// moveToFirst is false on an empty result, so an empty list comes back instead of a
		// missing row being read.
		if (cursor.moveToFirst()) {
			do {
				Group group = new Group();
				group.setId(Integer.parseInt(cursor.getString(0)));
				group.setName(cursor.getString(1));

				groupsList.add(group);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return groupsList;
	}

	public void deleteGroup(Group group) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes only the group row; its packs and cards stay unless deleteGroupWithContent is
		// used.
		String deleteQuery = KEY_GR_ID + " = " + group.getId();

		db.delete(TABLE_GR_NAME, deleteQuery, null);
		db.close();
	}

	public void deleteGroupWithContent(Group group) {
		// Each pack is deleted with its cards before the group row, so no pack is left pointing to
		// a removed group.
		ArrayList<Pack> packs = new ArrayList<Pack>(getAllPacks(group.getId()));

		for (Pack p : packs) {
			deletePackWithContent(p.getId());
		}
		
		deleteGroup(group);
	}

	// UPDATE
	public void editGroup(Group group) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		String condition = KEY_GR_ID + " = " + group.getId();

		values.put(KEY_GR_NAME, group.getName());

		db.update(TABLE_GR_NAME, values, condition, null);
		db.close();
	}

	// PACKS
	// CREATE
	public long addPack(Pack pack) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		// The returned row id is what the importers pass to each new Flashcard as its pack id.
		values.put(KEY_GR_ID, pack.getGroupId());
		values.put(KEY_PACK_NAME, pack.getName());

		long rowID = db.insert(TABLE_PACK_NAME, null, values);
		db.close();

		return rowID;
	}

	// READ
	public List<Pack> getAllPacks(int group_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		List<Pack> packsList = new LinkedList<Pack>();
		final String SELECT_QUERY = "SELECT  * FROM " + TABLE_PACK_NAME
				+ " WHERE " + KEY_GR_ID + " = " + group_id;
		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		if (cursor.moveToFirst()) {
			do {
				Pack pack = new Pack();
				// Index 1 is the group id and 2 the name, following the packs column order.
				pack.setId(Integer.parseInt(cursor.getString(0)));
				pack.setGroupId(Integer.parseInt(cursor.getString(1)));
				pack.setName(cursor.getString(2));

				packsList.add(pack);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return packsList;
	}

	// UPDATE
	public void editPack(Pack pack) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		String condition = KEY_PACK_ID + " = " + pack.getId();

		// Both group id and name are rewritten, so a changed getGroupId moves the pack to another
		// group.
		values.put(KEY_GR_ID, pack.getGroupId());
		values.put(KEY_PACK_NAME, pack.getName());

		db.update(TABLE_PACK_NAME, values, condition, null);
		db.close();
	}

	// DELETE
	// pack + its content
	public void deletePackWithContent(int pack_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String deleteQuery = KEY_PACK_ID + " = " + pack_id;

		// The pack row goes first, then every card with that pack id through deleteAllFlashcards.
		db.delete(TABLE_PACK_NAME, deleteQuery, null);
		deleteAllFlashcards(pack_id);
		db.close();
	}

	// FLASHCARDS
	// CREATE
	public void addFlashcard(Flashcard flashcard) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(KEY_PACK_ID, flashcard.getPackId());
		values.put(KEY_F_VALUE, flashcard.getValue());
		values.put(KEY_F_DEF, flashcard.getDefinition());
		// The boolean is stored as 1 for true and 0 for false.
		values.put(KEY_F_ISR, flashcard.isRemembered());

		db.insert(TABLE_F_NAME, null, values);
		db.close();
	}

	// READ
	public List<Flashcard> getAllFlashcards(int pack_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		List<Flashcard> fList = new LinkedList<Flashcard>();
		final String SELECT_QUERY = "SELECT  * FROM " + TABLE_F_NAME
				+ " WHERE " + KEY_PACK_ID + " = " + pack_id;
		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		if (cursor.moveToFirst()) {
			do {
				Flashcard flashcard = new Flashcard();
				flashcard.setId(Integer.parseInt(cursor.getString(0)));
				flashcard.setPackId(Integer.parseInt(cursor.getString(1)));
				flashcard.setValue(cursor.getString(2));
				flashcard.setDefinition(cursor.getString(3));
				// Only 1 reads as remembered; any other stored value reads as false.
				flashcard
						.setIsRemembered(cursor.getInt(4) == 1 ? true : false);

				fList.add(flashcard);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return fList;
	}

	public List<Flashcard> getUncheckedFlashcards(int pack_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		List<Flashcard> fList = new LinkedList<Flashcard>();
		final String SELECT_QUERY = "SELECT  * FROM " + TABLE_F_NAME
				+ " WHERE " + KEY_PACK_ID + " = " + pack_id + " AND " + KEY_F_ISR + " = 0";
		Cursor cursor = db.rawQuery(SELECT_QUERY, null);

		if (cursor.moveToFirst()) {
			do {
				Flashcard flashcard = new Flashcard();
				flashcard.setId(Integer.parseInt(cursor.getString(0)));
				flashcard.setPackId(Integer.parseInt(cursor.getString(1)));
				flashcard.setValue(cursor.getString(2));
				flashcard.setDefinition(cursor.getString(3));
				flashcard
						.setIsRemembered(cursor.getInt(4) == 1 ? true : false);

				fList.add(flashcard);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return fList;
	}

	// UPDATE
	public void editFlashcard(Flashcard flashcard) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		String condition = KEY_F_ID + " = " + flashcard.getId();

		// The row is matched by id; pack id, both texts and the flag are all overwritten from the
		// object.
		values.put(KEY_PACK_ID, flashcard.getPackId());
		values.put(KEY_F_VALUE, flashcard.getValue());
		values.put(KEY_F_DEF, flashcard.getDefinition());
		values.put(KEY_F_ISR, flashcard.isRemembered());

		db.update(TABLE_F_NAME, values, condition, null);
		db.close();
	}

	// DELETE
	// one
	public void deleteFlashcard(int flashcard_id) {
		SQLiteDatabase db = this.getWritableDatabase();

		String deleteQuery = KEY_F_ID + " = " + String.valueOf(flashcard_id);

		db.delete(TABLE_F_NAME, deleteQuery, null);
		db.close();
	}

	// all
	public void deleteAllFlashcards(int pack_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String deleteAllQuery = KEY_PACK_ID + " = " + pack_id;

		db.delete(TABLE_F_NAME, deleteAllQuery, null);
		db.close();
	}

	// get count of flashcards
	public int getAllFlashcardsCount(int pack_id) {
		final String COUNT_QUERY = "SELECT COUNT(*) FROM " + TABLE_F_NAME + " WHERE " + KEY_PACK_ID + " = " + pack_id;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(COUNT_QUERY, null);

		// COUNT(*) always returns exactly one row, so no check is needed; a pack with no cards
		// gives 0.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();

		return count;
	}

	public int getCheckedFlashcardsCount(int pack_id) {
		// Checked plus unchecked equals the total only while is_r holds just 0 or 1.
		final String COUNT_QUERY = "SELECT COUNT(*) FROM " + TABLE_F_NAME + " WHERE " + KEY_PACK_ID + " = " + pack_id + " AND " + KEY_F_ISR + " = 1";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(COUNT_QUERY, null);

		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();

		return count;
	}

	public int getUncheckedFlashcardsCount(int pack_id) {
		final String COUNT_QUERY = "SELECT COUNT(*) FROM " + TABLE_F_NAME + " WHERE " + KEY_PACK_ID + " = " + pack_id + " AND " + KEY_F_ISR + " = 0";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(COUNT_QUERY, null);

		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();

		return count;
	}

	public SQLiteDatabase getSQLiteDatabase() {
		return this.getWritableDatabase();
	}

}
