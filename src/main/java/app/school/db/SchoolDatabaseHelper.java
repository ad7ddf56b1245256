/*
 * Defines the app's whole local SQLite schema in one call. createTables takes a writable database
 * from BaseDao and issues one CREATE TABLE IF NOT EXISTS per table, so it is harmless to run on
 * every start and never touches existing rows. For the same reason, editing a column list here has
 * no effect on a table that already exists. Only NoticeBoard and Gallery declare a primary key;
 * the other tables use a plain ID INTEGER column, so nothing here stops duplicate IDs.
 */
package app.school.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SchoolDatabaseHelper extends BaseDao {

	public SchoolDatabaseHelper(Context context) {
		super(context);
	}

	/**
	 * The statements run one by one without a transaction, so if one fails the earlier tables
	 * remain; running the call again creates only the missing tables.
	 */
	public void createTables() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS SchoolRegistrationDetails(SchoolKey VARCHAR, "
				+ " SchoolName VARCHAR,  SchoolAddress VARCHAR,  SchoolCity VARCHAR,  SchoolPostCode VARCHAR,  "
				+ " SchoolState VARCHAR,  SchoolCountry VARCHAR,  " + " BranchArea VARCHAR, PIN INTEGER, emailID VARCHAR, "
				+ " PhoneNumber VARCHAR,   MobileNumber VARCHAR, "
				+ " ContactPersonName VARCHAR,"
				+ " ContactPersonDesignation VARCHAR,"
				+ " ContactPersonContactNumber VARCHAR"
				+ ")");
		// In SQLite, VARCHAR columns get TEXT affinity, so PIN here is stored as text even when it
		// is given as a number.
		db.execSQL("CREATE TABLE IF NOT EXISTS Registration(RegistrationID VARCHAR , PersonName VARCHAR, "
				+ "PhoneMobileNumber VARCHAR,  EmailID VARCHAR, PIN VARCHAR,"
				+ "SchoolKey VARCHAR,   "
				+ "City VARCHAR, PERSONPICTURE VARCHAR, DEPARTMENT VARCHAR, ClassTeacherOf VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS ClassSectionInfo(ID INTEGER ,  "
				+ "ClassName VARCHAR, SectionName VARCHAR,  UpdateNumber INTEGER)");
		// DATE and BOOLEAN columns get NUMERIC affinity in SQLite; a date written as non-numeric
		// text, such as an ISO string, stays text.
		db.execSQL("CREATE TABLE IF NOT EXISTS HomeWorkInformation(ID INTEGER ,  ClassID INTEGER, SubjectID INTEGER,  "
				+ "HomeWorkDescription VARCHAR, UpdateNumber INTEGER, HomeWorkDate DATE, UserID INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS StudentAbsentInformation(ID INTEGER, StudentID INTEGER ,  "
				+ "AbsentDate DATE, UpdateNumber INTEGER, UpdateDate DATE, UserID INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS StudentInfo(ID INTEGER , AdmissionID VARCHAR, StudentName VARCHAR, "
				+ "StudentRollNumber INTEGER, GuardianName VARCHAR, CurrentClassID INTEGER, "
				+ " DateOfCreation DATE,  DateofLastUpdate DATE, UpdateNumber INTEGER, "
				+ "PhoneNumber VARCHAR, EMailID VARCHAR )");
		db.execSQL("CREATE TABLE IF NOT EXISTS StudentNotice(ID INTEGER, "
				+ "StudentID INTEGER ,  Notice VARCHAR, NoticeDate DATE, SeenByGuardian BOOLEAN, UpdateNumber INTEGER, "
				+ " UserID INTEGER )");
		db.execSQL("CREATE TABLE IF NOT EXISTS SubjectInfo(ID INTEGER ,  "
				+ "SubjectName VARCHAR,  IsSubject Boolean, UpdateNumber INTEGER" + " )");
		// Only the table is created here; no version row is inserted.
		db.execSQL("CREATE TABLE IF NOT EXISTS CONFIG(DatabaseVersion INTEGER  )");
		db.execSQL("CREATE TABLE IF NOT EXISTS TeacherClassInformation(ID INTEGER, "
				+ "TeacherID INTEGER ,  ClassID INTEGER, UpdateNumber INTEGER, UserID INTEGER)");
		// SchoolKeyLoader reads SchoolKey from the first row of this table.
		db.execSQL("CREATE TABLE IF NOT EXISTS TeachersInfo(ID INTEGER, TeachersName "
				+ " VARCHAR, selfKey VARCHAR, PhoneNumber VARCHAR, EmailID VARCHAR, ClassTeacherOf VARCHAR,"
				+ " UpdateNumber INTEGER, SchoolKey VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS TeacherSubjectInformation(ID INTEGER, TeacherID  INTEGER, "
				+ " SubjectID INTEGER,  UpdateNumber INTEGER)");
		// SQLite accepts backtick-quoted names. AUTOINCREMENT never reuses a NoticeID, while
		// ServerID keeps a separate remote identifier.
		db.execSQL("CREATE TABLE IF NOT EXISTS NoticeBoard(`NoticeID` INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " `NoticeDescription` TEXT, `ForAll` TEXT, `Standard` INTEGER, `Section` TEXT,"
				+ " NoticeExpiresOn date, NoticeHeader Text, NoticePosted Boolean, RollNumbers VARCHAR,"
				+ " NoticeSubTitle VarChar, ImageName VarChar, UpdateNumber INTEGER, ServerID INTEGER)");
		// Gallery follows the same pattern as NoticeBoard: a local autoincrement key plus ServerID
		// and UpdateNumber columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS Gallery(`GalleryID` INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ " GalleryExpiresOn date, GalleryTitle Text, UpdateNumber INTEGER, ServerID INTEGER, "
				+ "  ImageName VarChar)");
		// Unlike HomeWorkInformation, this table stores class, section and subject as names rather
		// than IDs, so no joins are needed to display them.
		db.execSQL("CREATE TABLE IF NOT EXISTS HomeWorkInfo(`ID` INTEGER ,  UpdateNumber INTEGER, "
				+ " HomeWorkDate date, ClassName Text,  SectionName VarChar, SubjectName VarChar,  "
				+ " HomeWorkDescription VarChar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS ExamInfo(ID INTEGER ,   "
				+ "ExamDescription VarChar, IsDisabled Boolean, AllClasses Boolean, StartDate Date, "
				+ " EndDate Date, UpdateNumber INTEGER, UserID INTEGER, "
				+ " ClassId INTEGER)");
		// ExamDescription is stored again on each mark row next to ExamID, so the text can be
		// shown without a lookup in ExamInfo.
		db.execSQL("CREATE TABLE IF NOT EXISTS MarksStudent(`ID` INTEGER ,  UpdateNumber INTEGER, "
				+ " MarksDescription VarChar, StudentID INTEGER, ExamSubject Text, "
				+ " Marks Integer, ExamDate VarChar, IsSubject Boolean, "
				+ " ClassID INTEGER, IsPresent Boolean , UserID Integer, ExamID Integer, ExamDescription VarChar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS SubjectOtherMarks(ID INTEGER ,  "
				+ "SubjectName VARCHAR,  MarksDescription VARCHAR, " + "UpdateNumber INTEGER )");
		db.execSQL("CREATE TABLE IF NOT EXISTS MarksStudentRemarks(`ID` INTEGER ,  UpdateNumber INTEGER, "
				+ " Remarks VarChar, StudentID INTEGER, "
				+ " ExamDate VarChar,  UserID Integer, ExamID Integer, ExamDescription VarChar)");
		// WeeklyOff and Holidays have the same shape, except that this table stores a day as text
		// and Holidays stores a DateOfHoliday date; ClassIds is a single text column.
		db.execSQL("CREATE TABLE IF NOT EXISTS WeeklyOff(ID INTEGER ,  "
				+ " Description VarChar,  AllClasses Boolean, DayOfHoliday Text,"
				+ " UpdateNumber INTEGER, UserID INTEGER,  ClassIds VarChar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Holidays(ID INTEGER ,  "
				+ " Description VarChar,  AllClasses Boolean, DateOfHoliday Date,"
				+ " UpdateNumber INTEGER, UserID INTEGER,  ClassIds VarChar)");
	}

}
