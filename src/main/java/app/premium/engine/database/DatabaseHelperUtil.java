/*
 * SQLiteOpenHelper for the template database, built on first open from the statements in
 * assets/templates.sql. getTemplate and getColor read one row by id into a new model object and
 * return default values when no row matches. getElements reads a template's elements in SEQUENCE
 * order and then closes the helper. getInstance builds a new helper on the application context
 * each time.
 */
package app.premium.engine.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.template.model.ColorItem;
import app.template.model.ElementSpec;
import app.template.model.TemplateText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The template database: TEMPLATE_MASTER, COLOR_OPTION and TEMPLATE_ELEMENT, created on first
 * open from the script in assets. Callers close their helper after each query, so every call to
 * getInstance gives a fresh helper.
 */
public class DatabaseHelperUtil extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "templates.db";
	public static final String SCRIPT_ASSET = "templates.sql";

	public Context context;

	public DatabaseHelperUtil(Context context) {
		// Version 1 with an onUpgrade that does nothing means the script runs only when the
		// database file does not exist yet.
		super(context, DATABASE_NAME, null, 1);
		this.context = context;
	}

	public static DatabaseHelperUtil getInstance(Context context) {
		// The application context keeps the helper from holding on to an activity.
		return new DatabaseHelperUtil(context.getApplicationContext());
	}

	/**
	 * Runs the asset script; its statements end with ";" at the end of a line.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			InputStream in = context.getAssets().open(SCRIPT_ASSET);
			// Splits only where a ";" ends a line (optional whitespace, then a newline), so a
			// semicolon inside a line stays part of its statement.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";\\s*\\n");
			while (scanner.hasNext()) {
				String statement = scanner.next().trim();
				// Skips blank chunks, such as whitespace after the last statement.
				if (statement.length() > 0) {
					db.execSQL(statement);
				}
			}
			in.close();
		} catch (IOException e) {
			// SQLiteOpenHelper runs onCreate inside a transaction, so rethrowing rolls back the
			// partial schema and the script runs again on the next open.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public TemplateText getTemplate(int id) {
		TemplateText template = new TemplateText();
		// With no matching row, a TemplateText with default values is returned instead of null.
		Cursor cur = getReadableDatabase().rawQuery("SELECT ID, NAME, SEQUENCE, LOCK_TYPE, THUMBNAIL, DEFAULT_COLOR_ID FROM TEMPLATE_MASTER WHERE ID = ?;", new String[]{String.valueOf(id)});
		if (cur.moveToFirst()) {
			template.id = cur.getInt(0);
			template.name = cur.getString(1);
			template.sequence = cur.getInt(2);
			template.lockType = cur.getInt(3);
			template.thumbnailPath = cur.getString(4);
			// A template's element group is its own id.
			template.elementGroupId = template.id;
			template.defaultColorId = cur.getInt(5);
		}
		cur.close();
		return template;
	}

	public ColorItem getColor(int id) {
		ColorItem color = new ColorItem();
		// Same pattern as getTemplate: an unknown id gives a ColorItem with default values.
		Cursor cur = getReadableDatabase().rawQuery("SELECT ID, BACKGROUND_TYPE, PRIMARY_COLOR, SECONDARY_COLOR, TERTIARY_COLOR, GRADIENT_ORIENTATION, TEXTURE_NAME, SEQUENCE, SPEED, PREVIEW_IMAGE, TEXT_COLOR FROM COLOR_OPTION WHERE ID = ?;", new String[]{String.valueOf(id)});
		if (cur.moveToFirst()) {
			color.id = cur.getInt(0);
			color.backgroundType = cur.getString(1);
			color.primaryColor = cur.getString(2);
			color.secondaryColor = cur.getString(3);
			color.tertiaryColor = cur.getString(4);
			color.gradientOrientation = cur.getString(5);
			color.textureName = cur.getString(6);
			color.sequence = cur.getInt(7);
			color.speed = cur.getInt(8);
			color.previewImage = cur.getString(9);
			color.text_color = cur.getString(10);
			// Copies the columns into the second set of ColorItem fields, so both sets hold the
			// same row.
			color.type = color.backgroundType;
			color.color = color.primaryColor;
			color.gradientStart = color.primaryColor;
			color.gradientEnd = color.secondaryColor;
			color.blinkColor = color.tertiaryColor;
		}
		cur.close();
		return color;
	}

	public ArrayList<ElementSpec> getElements(int templateId) {
		ArrayList<ElementSpec> elements = new ArrayList<>();
		// ORDER BY SEQUENCE fixes the list order; an unknown template id gives an empty list.
		Cursor cur = getReadableDatabase().rawQuery("SELECT TYPE, FONT_NAME, X, Y, WIDTH, HEIGHT, START_TIME, DURATION, INTERVAL, SPACING FROM TEMPLATE_ELEMENT WHERE TEMPLATE_ID = ? ORDER BY SEQUENCE;", new String[]{String.valueOf(templateId)});
		while (cur.moveToNext()) {
			ElementSpec element = new ElementSpec();
			element.type = cur.getString(0);
			element.fontName = cur.getString(1);
			element.x = cur.getFloat(2);
			element.y = cur.getFloat(3);
			element.width = cur.getFloat(4);
			element.height = cur.getFloat(5);
			element.startTime = cur.getFloat(6);
			element.duration = cur.getFloat(7);
			element.interval = cur.getFloat(8);
			element.spacing = cur.getFloat(9);
			elements.add(element);
		}
		cur.close();
		// Closes this helper's database; a later query on the same instance reopens it through
		// getReadableDatabase.
		close();
		return elements;
	}
}
