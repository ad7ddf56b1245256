/*
 * Loads the school key into the shared SchoolKeyHolder, and keeps a set of strings taken from
 * StringTable by index. The constructor queries the database only while the held key is empty,
 * reading SchoolKey from the first TeachersInfo row. A null column stores "", and any failure
 * leaves the key as it was. combinedKey joins three of the table strings into one value.
 */
package app.school.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.dao.SchoolKeyDao;
import app.strings.StringTable;

public class SchoolKeyLoader {

	public SchoolKeyLoader(Context context) {
		// An empty key in the database means this query runs again on every construction.
		if(SchoolKeyHolder.schoolKey.length() == 0){
			
			SchoolKeyDao dbAdapter = new SchoolKeyDao(context);
			SQLiteDatabase db = dbAdapter.getReadableDatabase();
			try{
				String SQL = "select SchoolKey  from TeachersInfo ;";
				
				String schoolKey;
				try (Cursor cursor = db.rawQuery(SQL, null)) {
					// With no rows, moveToFirst returns false and getString throws; the catch
					// below then leaves the key empty.
					cursor.moveToFirst();
					schoolKey = cursor.getString(cursor.getColumnIndex("SchoolKey"));
				}
				
				if(schoolKey == null){
					SchoolKeyHolder.schoolKey = "";
				}else{
					SchoolKeyHolder.schoolKey = schoolKey;
				}
			}catch (Exception e) {
				// the key stays empty when it cannot be read
			}finally{
				// Runs on success and on failure, so the connection opened above is always closed.
				db.close();
		}
	}
	}

	/**
	 * Java runs these field initializers before the constructor body, so every StringTable lookup
	 * happens before the key query.
	 */
	public String value0 = StringTable.get(0);
	public String urlPrefix = StringTable.get(1);
	public String urlSuffix = StringTable.get(2);
	public String value3 = StringTable.get(3);
	public String value4 = StringTable.get(4);
	public String urlPath = StringTable.get(5);
	public String value6 = StringTable.get(6);
	public String value7 = StringTable.get(7);
	public String value8 = StringTable.get(8);
	public String value9 = StringTable.get(9);
	public String holidaysMethod = StringTable.get(10);
	public String weeklyOffMethod = StringTable.get(11);
	public String teacherInfoMethod = StringTable.get(12);
	public String value13 = StringTable.get(13);
	public String value14 = StringTable.get(14);
	public String value15 = StringTable.get(15);
	public String value16 = StringTable.get(16);
	public String value17 = StringTable.get(17);
	public String value18 = StringTable.get(18);
	public String value19 = StringTable.get(19);
	public String value20 = StringTable.get(20);
	public String value21 = StringTable.get(21);
	public String value22 = StringTable.get(22);
	public String value23 = StringTable.get(23);
	public String value24 = StringTable.get(24);
	public String value25 = StringTable.get(25);
	public String value26 = StringTable.get(26);
	public String value27 = StringTable.get(27);
	public String value28 = StringTable.get(28);
	public String value29 = StringTable.get(29);
	public String value30 = StringTable.get(30);
	public String value31 = StringTable.get(31);
	public String value32 = StringTable.get(32);
	public String value33 = StringTable.get(33);
	public String value34 = StringTable.get(34);
	public String value35 = StringTable.get(35);
	public String value36 = StringTable.get(36);

	/**
	 * The order is entry 1, then 5, then 2, matching urlPrefix + urlPath + urlSuffix.
	 */
	public String combinedKey() {
		return urlPrefix + urlPath + urlSuffix;
	}
}
