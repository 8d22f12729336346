package alberia.store.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import alberia.store.utils.Utilities;

/**
 * DataStore class help to manage and load data for Fragments from sqlite
 * 
 */
public class DataStore extends SQLiteOpenHelper {

	static final String col_chapter_id = "chapter_id";
	static final String col_chapter_link = "chapter_link";
	static final String col_chapter_name = "chapter_name";
	static final String col_link = "link";
	static final String col_number = "number";
	static final String col_number_of_read = "number_of_read";
	static final String col_update = "date";
	/**
	 * getAllChapters reads columns by index in this order: id, name, link, views, date.
	 * chapter_link is the key that "insert or replace" matches on.
	 */
	static final String sql_create_chapter_table = "Create table tbChapter (chapter_id INTEGER, chapter_name TEXT,chapter_link TEXT primary key,number_of_read TEXT,date TEXT)";
	static final String sql_create_link_table = "Create table tbLink (chapter_id INTEGER,number INT,link TEXT, PRIMARY KEY (chapter_id, link) FOREIGN KEY(chapter_id) REFERENCES tbChapter(chapter_id))";
	static final String sql_drop_chapter_table = "drop table if exists tbChapter";
	static final String sql_drop_link_table = "drop table if exists tbLink";
	static final String tb_Chapter = "tbChapter";
	static final String tb_Link = "tbLink";

	/* begin DatabaseHandler */
	private static String DB_NAME;
	private String DB_PATH;
	public SQLiteDatabase myDataBase;
	private Context mycontext;

	public DataStore(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DataStore(Context context) {
		super(context, Utilities.dbName, null, 33);
		this.mycontext = context;
		// The copied file is DB_NAME ("name.db"), while the helper itself manages a file named
		// Utilities.dbName without ".db".
		DB_PATH = this.mycontext.getDatabasePath(Utilities.dbName).getParent()
				+ "/";
		// DB_NAME is static, so each constructor call sets it for all instances.
		DB_NAME = Utilities.dbName + ".db";

		// Only file presence is checked, so an empty or partial file counts as existing and is
		// never re-copied.
		boolean dbexist = checkdatabase();
		if (dbexist) {
			opendatabase();
		} else {
			System.out.println("Database doesn't exist");
			try {
				this.createdatabase();
				Log.w("Create database successfully", "");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Create a empty database on the system and re write it with your own
	 * database.
	 */
	public void createdatabase() throws IOException {
		boolean dbexist = checkdatabase();
		if (!dbexist) {
			// Opening the helper's own database creates the databases directory before the copy
			// writes into it.
			this.getReadableDatabase();
			try {
				this.copydatabase();
				opendatabase();
			} catch (IOException e) {
				// The IOException is rethrown as an Error, so the constructor's IOException catch
				// does not stop a failed copy.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open
	 */
	private boolean checkdatabase() {
		boolean checkdb = false;
		try {
			String myPath = DB_PATH + DB_NAME;
			File dbfile = new File(myPath);
			checkdb = dbfile.exists();
		} catch (SQLiteException e) {
			System.out.println("Database doesn't exist");
		}
		return checkdb;
	}

	/**
	 * Copy the database from assets
	 */
	private void copydatabase() throws IOException {
		Log.w("Copy data", "Copy data");
		AssetManager am = mycontext.getAssets();
		InputStream myinput = am.open(DB_NAME);
		String outfilename = DB_PATH + DB_NAME;
		OutputStream myoutput = new FileOutputStream(outfilename);
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, and the loop stops on any non-positive count.
		while ((length = myinput.read(buffer)) > 0) {
			myoutput.write(buffer, 0, length);
		}
		myoutput.flush();
		myoutput.close();
		myinput.close();

	}

	/**
	 * open the database
	 */
	public void opendatabase() throws SQLException {
		Log.w("Open data", "Open data");
		String mypath = DB_PATH + DB_NAME;
		// This opens the copied file directly, so onCreate and onUpgrade never run for it.
		myDataBase = SQLiteDatabase.openDatabase(mypath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	/**
	 * close the database
	 */

	@Override
	public synchronized void close() {
		// Closes the direct handle as well as any database the helper opened.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.w("Data", "Table created");
		db.execSQL(sql_create_chapter_table);
		db.execSQL(sql_create_link_table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/* end DatabaseHandler */

	/**
	 * This function help to get all of the chapters in database
	 * 
	 * @return ArrayList<ArrayList<String>> return a 4-list follow : [0]:
	 *         chapters name, [1]: chapters link, [2]: number, [3]: date update
	 */
	public ArrayList<ArrayList<String>> getAllChapters() {

		// Query all chapters
		String query = "select * from " + tb_Chapter
				+ " order by chapter_id asc";
		Cursor cur = myDataBase.rawQuery(query, new String[] {});

		// results
		ArrayList<ArrayList<String>> chapters = new ArrayList<ArrayList<String>>();
		ArrayList<String> text_list = new ArrayList<String>();
		ArrayList<String> link_list = new ArrayList<String>();
		ArrayList<String> num_list = new ArrayList<String>();
		ArrayList<String> date_list = new ArrayList<String>();

		// Get results
		if (cur.moveToFirst()) {
			while (true) {
				text_list.add(cur.getString(1));
				link_list.add(cur.getString(2));
				num_list.add(cur.getString(3));
				date_list.add(cur.getString(4));
				if (cur.moveToNext() == false) {
					break;
				}
			}
			Log.w("Number of chapter", String.format("%d", cur.getCount()));
		}

		// Create result follow format list
		chapters.add(text_list);
		chapters.add(link_list);
		chapters.add(num_list);
		chapters.add(date_list);

		cur.close();
		return chapters;
	}

	private static final String TEXT_TYPE = " TEXT";
	private static final String INTE_TYPE = " INT";
	private static final String COMMA_SEP = ",";

	/**
	 * Format command to close within quotes_marks, doubling any embedded
	 * quote mark
	 * 
	 * @param str
	 * @return
	 */
	private String toStringFormat(String str) {
		// A null argument becomes the text "null". Embedded quotes are doubled, so a"b becomes
		// "a""b".
		return "\"" + String.valueOf(str).replace("\"", "\"\"") + "\"";
	}

	/**
	 * This function help to format all data to empty data by delete and re-
	 * create the tables.
	 */
	public void format() {
		// The tables are remade in the copied database that the queries read, and myDataBase stays
		// open.
		myDataBase.execSQL(sql_drop_chapter_table);
		myDataBase.execSQL(sql_drop_link_table);
		myDataBase.execSQL(sql_create_chapter_table);
		myDataBase.execSQL(sql_create_link_table);
	}

	/**
	 * This function help to get all links of images in a chapter
	 * 
	 * @param link_chapter
	 *            link of chapter
	 * @return ArrayList of link of images
	 */
	public ArrayList<String> getAllLinks(String link_chapter) {

		String query = "select * from " + tb_Link + " a, "
				+ tb_Chapter + " b " + " where "
				+ "b." + col_chapter_link
				+ " = " + toStringFormat(link_chapter)
				+ " and b.chapter_id = a.chapter_id"
				+ " order by number asc ";
		Cursor cur = myDataBase.rawQuery(query, new String[] {});
		ArrayList<String> result = new ArrayList<String>();
		if (cur.moveToFirst()) {
			while (true) {
				// With "select *", tbLink's columns come first, so index 2 is its link column.
				result.add(cur.getString(2));
				if (cur.moveToNext() == false) {
					break;
				}
			}
		}
		cur.close();
		return result;
	}

	/**
	 * @param currentChapter
	 * @return chapter link of chapter id
	 */
	public String getLinkOfChapter(int currentChapter) {
		String query = "select " + col_chapter_link + " from "
				+ tb_Chapter + " where " + col_chapter_id
				+ " = " + currentChapter;
		Cursor cur = myDataBase.rawQuery(query, new String[] {});
		ArrayList<String> result = new ArrayList<String>();
		if (cur.moveToFirst()) {
			while (true) {
				result.add(cur.getString(0));
				if (cur.moveToNext() == false) {
					break;
				}
			}
		}
		cur.close();
		// Throws IndexOutOfBoundsException when no chapter has this id. If several rows match, the
		// first one returned wins.
		return result.get(0);
	}

	/**
	 * This function help to get all links of images of the chapter by chapter
	 * at index (chapter)
	 * 
	 * @param chapter
	 *            index in list of chapters view
	 * @return list of link image
	 */
	public ArrayList<String> getAllLinksOfChapter(int chapter) {
		String query = "select * from " + tb_Link + " a, "
				+ tb_Chapter + " b " + " where "
				+ "b."
				+ col_chapter_id + " = " + chapter
				+ " and b.chapter_id = a.chapter_id"
				+ " order by number asc ";
		Cursor cur = myDataBase.rawQuery(query, new String[] {});
		ArrayList<String> result = new ArrayList<String>();
		if (cur.moveToFirst()) {
			while (true) {
				result.add(cur.getString(2));
				if (cur.moveToNext() == false) {
					break;
				}
			}
		}
		cur.close();
		return result;
	}

	public int getNumberOfChapter() {
		String query = "select * from " + tb_Chapter;
		Cursor cur = myDataBase.rawQuery(query, new String[] {});
		// Counts rows by fetching them all.
		int result = cur.getCount();
		cur.close();
		return result;
	}

	public int getMaxChapter() {
		String query = "select " + col_chapter_id + " from "
				+ tb_Chapter + " order by " + col_chapter_id
				+ " desc";
		Cursor cur = myDataBase.rawQuery(query, new String[] {});
		// Returns 0 when the table is empty. Only the first, highest id is read.
		int result = 0;
		if (cur.moveToFirst()) {
			result = cur.getInt(0);
		}
		cur.close();
		return result;

	}

	public void addChapter(int chapter_id, String chapter_name,
			String chapter_link, String num, String date) {

		Log.w("Add chapter " + chapter_id,
				String.valueOf(chapter_id));
		// A row with the same chapter_link is replaced, including its chapter_id. SQL errors are
		// printed and swallowed.
		String query = "insert or replace into " + tb_Chapter + "("
				+ col_chapter_id
				+ "," + col_chapter_name + ","
				+ col_chapter_link + ","
				+ col_number_of_read + ","
				+ col_update
				+ ") values("
				+ chapter_id
				+ ","
				+ toStringFormat(chapter_name)
				+ ","
				+ toStringFormat(chapter_link)
				+ ","
				+ toStringFormat(num)
				+ ","
				+ toStringFormat(date)
				+ ")";
		try {
			myDataBase.execSQL(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void addLink(int chapter_id, int number, String link) {
		String query = "insert into " + tb_Link + "(" + col_chapter_id + ","
				+ col_number + "," + col_link + ") values (" + chapter_id
				+ "," + number + "," + toStringFormat(link) + ")";
		// Unlike addChapter, an SQLException here reaches the caller.
		myDataBase.execSQL(query);
	}

	public void deleteChapter(int chap) {
		Log.w("Delete chapter " + chap,
				String.valueOf(chap));
		// Only tbChapter rows are deleted here.
		String query = "delete from " + tb_Chapter + " where "
				+ col_chapter_id + " = " + chap;
		myDataBase.execSQL(query);
	}

}
