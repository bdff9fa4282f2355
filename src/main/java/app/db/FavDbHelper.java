/*
 * Stores favorite contacts in the FavData table of MyDBName.db, one row per saved contact with id,
 * name, number, operator, circle, type and image text. addContact appends a row, clearFavorites
 * empties the table and getContacts reads every row back as SavedContact objects, with the insert
 * and read methods closing the database before they return.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.data.SavedContact;

import java.util.ArrayList;

public class FavDbHelper extends SQLiteOpenHelper {

    public FavDbHelper(Context context) {

        // Raising this version number runs onUpgrade, which wipes the table.
        super(context, "MyDBName.db", null, 1);
    }

    public void clearFavorites() {

        SQLiteDatabase db = this.getWritableDatabase();
        // rawQuery is lazy; moving the cursor runs the delete
        Cursor expenses = db.rawQuery("Delete  From FavData", null);
        if (expenses != null) {
            expenses.moveToFirst();
            expenses.close();
        }
    }

    public void addContact(String contactId, String contactName, String contactNumber, String contactOperator, String contactCircle, String contactType, String contactImage) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ContactId", contactId);
        values.put("ContactName", contactName);
        values.put("ContactNumber", contactNumber);
        values.put("ContactOperator", contactOperator);
        values.put("ContactCircle", contactCircle);
        values.put("ContactType", contactType);
        values.put("ContactImage", contactImage);

        // Nothing prevents duplicates: saving the same contact twice stores two rows, and
        // getContacts returns both.
        db.insert("FavData", null, values);
        db.close();
    }

    public ArrayList<SavedContact> getContacts() {

        ArrayList<SavedContact> contacts_ary = new ArrayList<SavedContact>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Select * returns columns in CREATE TABLE order, which the fixed indices below rely on;
        // index 0 is the generated id and is skipped.
        String selectQuery = "Select * From FavData";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {

            do {

                String contactId = c.getString(1);
                String contactName = c.getString(2);
                String contactNumber = c.getString(3);
                String contactOperator = c.getString(4);
                String contactCircle = c.getString(5);
                String contactType = c.getString(6);
                String contactImage = c.getString(7);

                SavedContact contact = new SavedContact();
                contact.setContactId(contactId);
                contact.setName(contactName);
                contact.setNumber(contactNumber);
                contact.setOperator(contactOperator);
                contact.setCircle(contactCircle);
                contact.setType(contactType);
                contact.setImageUrl(contactImage);

                contacts_ary.add(contact);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        System.out.println("contacts_ary.size() "+contacts_ary.size());
        return contacts_ary;
    }

    public void onCreate(SQLiteDatabase db) {

        String table_name = "FavData";

        // Reordering or inserting columns here shifts the positions getContacts reads by index.
        String createMemberTable = "CREATE TABLE " + table_name + "(id INTEGER PRIMARY KEY,ContactId TEXT,ContactName TEXT,ContactNumber TEXT,ContactOperator TEXT,ContactCircle TEXT,ContactType TEXT,ContactImage TEXT)";
        db.execSQL(createMemberTable);
    }

    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {

        // Any version change drops every saved favorite before the table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS FavData");
        onCreate(db);
    }
}
