/*
 * Keeps FAQ entries in a single SQLite table in Faq.db, each row carrying a category id, a parent
 * id, a question and an answer. addFaq inserts one row at a time, clearFaqs deletes them all, and
 * getQuestions and getAnswers return the rows whose ParentId equals a given id, mapped into
 * FaqQuestion or ValueHolder objects. The insert and query methods each open a database through
 * the helper and close it before returning.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.data.FaqQuestion;
import app.data.ValueHolder;

import java.util.ArrayList;

public class FaqDbHelper extends SQLiteOpenHelper {

    public FaqDbHelper(Context context) {
        super(context, "Faq.db", null, 1);
    }

    public ArrayList<ValueHolder> getAnswers(String catId) {

        // Only Answer is selected, so it is read at index 0; rows come in whatever order SQLite
        // returns, since there is no ORDER BY.
        String selectQuery = "Select Answer From FaqTable Where ParentId = ?";
        ArrayList<ValueHolder> subcat_ary = new ArrayList<ValueHolder>();
        SQLiteDatabase db = this.getReadableDatabase();

        // a null id stays unbound and matches no row
        Cursor cursor = db.rawQuery(selectQuery, catId != null ? new String[]{catId} : null);

        // An empty result skips the loop and yields an empty list.
        if (cursor.moveToFirst()) {

            do {

                String ans = cursor.getString(0);

                ValueHolder obj = new ValueHolder();
                obj.setValue(ans);

                subcat_ary.add(obj);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return subcat_ary;
    }

    public void clearFaqs() {

        SQLiteDatabase db = this.getWritableDatabase();
        // rawQuery is lazy; moving the cursor runs the delete
        Cursor expenses = db.rawQuery("Delete  From FaqTable", null);
        if (expenses != null) {
            expenses.moveToFirst();
            expenses.close();
        }
    }

    public void addFaq(String catid, String pcatid, String quest, String ans) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CatId", catid);
        values.put("ParentId", pcatid);
        values.put("Questions", quest);
        values.put("Answer", ans);

        // No uniqueness check is made, so the same values added twice give two rows; id is filled
        // in by SQLite.
        db.insert("FaqTable", null, values);
        db.close();
    }

    public ArrayList<FaqQuestion> getQuestions(String catid) {

        ArrayList<FaqQuestion> cat_ary = new ArrayList<FaqQuestion>();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "Select Questions,CatId,ParentId From FaqTable Where ParentId = ?";
        // a null id stays unbound and matches no row
        Cursor c = db.rawQuery(selectQuery, catid != null ? new String[]{catid} : null);
        System.out.println("Cursor Count " + c.getCount());

        if (c.moveToFirst()) {

            do {
                // Indices follow the select list: Questions, CatId, ParentId, and the CatId
                // becomes the question id.
                String text = c.getString(0);
                String questionId = c.getString(1);
                String parentId = c.getString(2);

                FaqQuestion catsource = new FaqQuestion();
                catsource.setQuestion(text);
                catsource.setQuestionId(questionId);
                catsource.setParentId(parentId);

                cat_ary.add(catsource);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return cat_ary;
    }

    public void onCreate(SQLiteDatabase db) {
        String table_name = "FaqTable";

        // id INTEGER PRIMARY KEY aliases the rowid, so inserts need not supply it.
        String createMemberTable = "CREATE TABLE " + table_name + "(id INTEGER PRIMARY KEY,CatId TEXT,ParentId TEXT,Questions TEXT,Answer TEXT)";
        db.execSQL(createMemberTable);
    }

    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {

        // Dropping before recreating discards every stored FAQ on any version change.
        db.execSQL("DROP TABLE IF EXISTS FaqTable");
        onCreate(db);
    }
}
