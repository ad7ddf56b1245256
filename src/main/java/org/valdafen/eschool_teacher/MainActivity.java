/*
 * Serves as the teacher app's start screen. On creation it prepares the local SQLite schema one
 * column at a time, creates the folders under external storage, loads the school key and then
 * starts two background jobs. AppVersionCheckTask downloads a version number to a text file, then
 * compares it with the installed version code and may open the update dialog through
 * showUpdateDialog. SoapSyncTask fetches classes, subjects, students, exams and other marks from a
 * SOAP service in that fixed order, each finished step starting a new task for the next, and saves
 * the parsed JSON through the matching store. The id and update-number fields are read from the
 * database in onCreate before the chain starts, so the background calls depend on that order, and
 * the continue button leads to registration or the dashboard depending on whether any teacher row
 * exists.
 */
package org.valdafen.eschool_teacher;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.school.db.SchoolDatabaseHelper;
import app.database.dao.ClassSectionDao;
import app.database.dao.ExamDao;
import app.database.dao.SchoolKeyDao;
import app.database.dao.StudentStore;
import app.database.dao.SubjectOtherMarksStore;
import app.database.dao.SubjectStore;
import app.database.dao.TeacherStore;
import soap.DataSync;
import app.util.SqlStrings;
import app.strings.StringTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.ClassesAndSectionsInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.ExamInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.StudentInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.SubjectInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.SubjectsOtherMarksInfo;
import org.valdafen.eschool_teacher.Registration.NewScreenStepOneGeneralInfo;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Shown in the version label in onCreate.
	 */
	public String appVersionName;
	/**
	 * Created on first use by showUpdateDialog and reused afterwards; onClick checks it for null
	 * before dismissing, so a click before any version check is ignored.
	 */
	public Dialog updateDialog;
	/**
	 * Installed version code, compared by AppVersionCheckTask.onPostExecute with the number read
	 * from the downloaded file.
	 */
	public int appVersionCode;

	/**
	 * Each table has a pair of fields: its highest local ID and its highest UpdateNumber. onCreate
	 * reads both and replaces null with "0". SoapSyncTask then sends them as the id and updateId
	 * properties of that table's request.
	 */
	public String classId;
	public String classUpdateId;
	public String subjectId;
	public String subjectUpdateId;
	public String studentId;
	public String studentUpdateId;
	public String examId;
	public String examUpdateId;
	public String otherMarksId;
	public String otherMarksUpdateId;

	/**
	 * Assigned only when the dialog is first built; the reuse branch of showUpdateDialog writes
	 * into it without looking it up again.
	 */
	public TextView descriptionView;
	/**
	 * Set by the version check just before showUpdateDialog, which copies it into descriptionView.
	 */
	public String updateMessage;

	/**
	 * Each instance handles one table, chosen by its first argument. Only that branch assigns a
	 * response field, so onPostExecute of the same instance finds one non-null field and acts on
	 * it. The order Class, Sub, Student, Exam, OtherMarks is driven by onPostExecute creating a
	 * fresh task each time, because an AsyncTask instance can be executed only once.
	 */
	public class SoapSyncTask extends AsyncTask<String, Void, Object> {
		/**
		 * Each holds the raw reply text or the error text from SqlStrings.describeError. Each
		 * stays null when the argument matches another branch or none.
		 */
		public String classesResponse;
		public String subjectsResponse;
		public String studentsResponse;
		public String examsResponse;
		public String otherMarksResponse;

		@Override
		public Object doInBackground(String... args) {
			// The argument is matched with equals, so it must be exactly one of the five names
			// tested here; any other value leaves every response null and onPostExecute then does
			// nothing.
			if (args[0].equals("Class")) {
				// Every table entry is resolved; only some of them are used
				StringTable.get(37);
				// Only entries 38, 39, 42 and 49 are kept. The service URL is start + middle +
				// end, and entry 49 is this branch's operation name. The other four branches
				// repeat this flow and differ only in the entry used for the operation and the id
				// fields sent.
				String uriStart = StringTable.get(38);
				String uriEnd = StringTable.get(39);
				StringTable.get(40);
				StringTable.get(41);
				String uriMiddle = StringTable.get(42);
				StringTable.get(43);
				StringTable.get(44);
				StringTable.get(45);
				StringTable.get(46);
				StringTable.get(47);
				StringTable.get(48);
				String dataMethodName = StringTable.get(49);
				StringTable.get(50);
				StringTable.get(51);
				StringTable.get(52);
				StringTable.get(53);
				StringTable.get(54);
				StringTable.get(55);
				StringTable.get(56);
				StringTable.get(57);
				StringTable.get(58);
				StringTable.get(59);
				StringTable.get(60);
				StringTable.get(61);
				StringTable.get(62);
				StringTable.get(63);
				StringTable.get(64);
				StringTable.get(65);
				StringTable.get(66);
				StringTable.get(67);
				StringTable.get(68);
				StringTable.get(69);
				StringTable.get(70);
				StringTable.get(71);
				StringTable.get(72);
				StringTable.get(73);
				// Pairs are added as properties in list order after the key, so the request
				// carries SchoolKey, id and updateId in that order.
				ArrayList<StringPair> info = new ArrayList<StringPair>();

				info.add(new StringPair("id", classId));
				info.add(new StringPair("updateId", classUpdateId));
				String serviceUrl = uriStart + uriMiddle + uriEnd;
				// The same namespace string is prefixed to the operation name to form the
				// SOAPAction passed to call below, so the two must change together.
				SoapObject dataRequest = new SoapObject("http://tempuri.org/", dataMethodName);
				dataRequest.addProperty("SchoolKey", SchoolKeyHolder.schoolKey);
				for (int i = 0; i < info.size(); i++) {
					StringPair pair = info.get(i);
					dataRequest.addProperty(pair.first, pair.second);
				}
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// With dotNet set, ksoap2 writes the properties qualified by the request
				// namespace, as .NET SOAP services expect.
				envelope.dotNet = true;
				HttpTransportSE androidHttpTransport = SqlStrings.createTransport(envelope, dataRequest,
						serviceUrl);
				try {
					androidHttpTransport.call("http://tempuri.org/" + dataMethodName, envelope);
					// The reply is taken as one primitive value holding JSON text. A complex reply
					// fails this cast and lands in the catch just like a network error.
					classesResponse = ((SoapPrimitive) envelope.getResponse()).toString();
				} catch (Exception ie) {
					// On any exception the field gets error text instead of staying null, so
					// onPostExecute still enters the class branch. Whether the chain stops there
					// depends on that text containing the failure phrase checked in onPostExecute.
					classesResponse = SqlStrings.describeError(ie,
							SqlStrings.toErrorText("Check that you have an active Internet connection on your device. "));
				}

			} else if (args[0].equals("Sub")) {
				StringTable.get(37);
				String uriStart = StringTable.get(38);
				String uriEnd = StringTable.get(39);
				StringTable.get(40);
				StringTable.get(41);
				String uriMiddle = StringTable.get(42);
				StringTable.get(43);
				StringTable.get(44);
				StringTable.get(45);
				StringTable.get(46);
				StringTable.get(47);
				StringTable.get(48);
				StringTable.get(49);
				// Same flow as the class branch; entry 50 names the operation, and the subject id
				// pair is sent.
				String dataMethodName = StringTable.get(50);
				StringTable.get(51);
				StringTable.get(52);
				StringTable.get(53);
				StringTable.get(54);
				StringTable.get(55);
				StringTable.get(56);
				StringTable.get(57);
				StringTable.get(58);
				StringTable.get(59);
				StringTable.get(60);
				StringTable.get(61);
				StringTable.get(62);
				StringTable.get(63);
				StringTable.get(64);
				StringTable.get(65);
				StringTable.get(66);
				StringTable.get(67);
				StringTable.get(68);
				StringTable.get(69);
				StringTable.get(70);
				StringTable.get(71);
				StringTable.get(72);
				StringTable.get(73);
				ArrayList<StringPair> info = new ArrayList<StringPair>();

				info.add(new StringPair("id", subjectId));
				info.add(new StringPair("updateId", subjectUpdateId));
				String serviceUrl = uriStart + uriMiddle + uriEnd;
				SoapObject dataRequest = new SoapObject("http://tempuri.org/", dataMethodName);
				dataRequest.addProperty("SchoolKey", SchoolKeyHolder.schoolKey);
				for (int i = 0; i < info.size(); i++) {
					StringPair pair = info.get(i);
					dataRequest.addProperty(pair.first, pair.second);
				}
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				HttpTransportSE androidHttpTransport = SqlStrings.createTransport(envelope, dataRequest,
						serviceUrl);
				try {
					androidHttpTransport.call("http://tempuri.org/" + dataMethodName, envelope);
					subjectsResponse = ((SoapPrimitive) envelope.getResponse()).toString();
				} catch (Exception e) {
					subjectsResponse = SqlStrings.describeError(e,
							SqlStrings.toErrorText("Check that you have an active Internet connection on your device. "));
				}

			} else if (args[0].equals("Student")) {
				StringTable.get(37);
				String uriStart = StringTable.get(38);
				String uriEnd = StringTable.get(39);
				StringTable.get(40);
				StringTable.get(41);
				String uriMiddle = StringTable.get(42);
				StringTable.get(43);
				StringTable.get(44);
				StringTable.get(45);
				StringTable.get(46);
				StringTable.get(47);
				StringTable.get(48);
				StringTable.get(49);
				StringTable.get(50);
				// Same flow; entry 51 names the operation, and the student id pair is sent.
				String dataMethodName = StringTable.get(51);
				StringTable.get(52);
				StringTable.get(53);
				StringTable.get(54);
				StringTable.get(55);
				StringTable.get(56);
				StringTable.get(57);
				StringTable.get(58);
				StringTable.get(59);
				StringTable.get(60);
				StringTable.get(61);
				StringTable.get(62);
				StringTable.get(63);
				StringTable.get(64);
				StringTable.get(65);
				StringTable.get(66);
				StringTable.get(67);
				StringTable.get(68);
				StringTable.get(69);
				StringTable.get(70);
				StringTable.get(71);
				StringTable.get(72);
				StringTable.get(73);
				ArrayList<StringPair> info = new ArrayList<StringPair>();

				info.add(new StringPair("id", studentId));
				info.add(new StringPair("updateId", studentUpdateId));
				String serviceUrl = uriStart + uriMiddle + uriEnd;
				SoapObject dataRequest = new SoapObject("http://tempuri.org/", dataMethodName);
				dataRequest.addProperty("SchoolKey", SchoolKeyHolder.schoolKey);
				for (int i = 0; i < info.size(); i++) {
					StringPair pair = info.get(i);
					dataRequest.addProperty(pair.first, pair.second);
				}
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				HttpTransportSE androidHttpTransport = SqlStrings.createTransport(envelope, dataRequest,
						serviceUrl);
				try {
					androidHttpTransport.call("http://tempuri.org/" + dataMethodName, envelope);
					studentsResponse = ((SoapPrimitive) envelope.getResponse()).toString();
				} catch (Exception e) {
					studentsResponse = SqlStrings.describeError(e,
							SqlStrings.toErrorText("Check that you have an active Internet connection on your device. "));
				}

			} else if (args[0].equals("Exam")) {
				StringTable.get(37);
				String uriStart = StringTable.get(38);
				String uriEnd = StringTable.get(39);
				StringTable.get(40);
				StringTable.get(41);
				String uriMiddle = StringTable.get(42);
				StringTable.get(43);
				StringTable.get(44);
				StringTable.get(45);
				StringTable.get(46);
				StringTable.get(47);
				StringTable.get(48);
				StringTable.get(49);
				StringTable.get(50);
				StringTable.get(51);
				StringTable.get(52);
				StringTable.get(53);
				StringTable.get(54);
				// Same flow; entry 55 names the operation, and the exam id pair is sent.
				String dataMethodName = StringTable.get(55);
				StringTable.get(56);
				StringTable.get(57);
				StringTable.get(58);
				StringTable.get(59);
				StringTable.get(60);
				StringTable.get(61);
				StringTable.get(62);
				StringTable.get(63);
				StringTable.get(64);
				StringTable.get(65);
				StringTable.get(66);
				StringTable.get(67);
				StringTable.get(68);
				StringTable.get(69);
				StringTable.get(70);
				StringTable.get(71);
				StringTable.get(72);
				StringTable.get(73);
				ArrayList<StringPair> info = new ArrayList<StringPair>();

				info.add(new StringPair("id", examId));
				info.add(new StringPair("updateId", examUpdateId));
				String serviceUrl = uriStart + uriMiddle + uriEnd;
				SoapObject dataRequest = new SoapObject("http://tempuri.org/", dataMethodName);
				dataRequest.addProperty("schoolKey", SchoolKeyHolder.schoolKey);
				for (int i = 0; i < info.size(); i++) {
					StringPair pair = info.get(i);
					dataRequest.addProperty(pair.first, pair.second);
				}
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				HttpTransportSE androidHttpTransport = SqlStrings.createTransport(envelope, dataRequest,
						serviceUrl);
				try {
					androidHttpTransport.call("http://tempuri.org/" + dataMethodName, envelope);
					examsResponse = ((SoapPrimitive) envelope.getResponse()).toString();
				} catch (Exception e) {
					examsResponse = SqlStrings.describeError(e,
							SqlStrings.toErrorText("Check that you have an active Internet connection on your device. "));
				}

			} else if (args[0].equals("OtherMarks")) {
				StringTable.get(37);
				String uriStart = StringTable.get(38);
				String uriEnd = StringTable.get(39);
				StringTable.get(40);
				StringTable.get(41);
				String uriMiddle = StringTable.get(42);
				StringTable.get(43);
				StringTable.get(44);
				StringTable.get(45);
				StringTable.get(46);
				StringTable.get(47);
				StringTable.get(48);
				StringTable.get(49);
				StringTable.get(50);
				StringTable.get(51);
				StringTable.get(52);
				StringTable.get(53);
				StringTable.get(54);
				StringTable.get(55);
				StringTable.get(56);
				StringTable.get(57);
				StringTable.get(58);
				// Same flow; entry 59 names the operation, and the other-marks id pair is sent.
				String dataMethodName = StringTable.get(59);
				StringTable.get(60);
				StringTable.get(61);
				StringTable.get(62);
				StringTable.get(63);
				StringTable.get(64);
				StringTable.get(65);
				StringTable.get(66);
				StringTable.get(67);
				StringTable.get(68);
				StringTable.get(69);
				StringTable.get(70);
				StringTable.get(71);
				StringTable.get(72);
				StringTable.get(73);

				ArrayList<StringPair> info = new ArrayList<StringPair>();

				info.add(new StringPair("id", otherMarksId));
				info.add(new StringPair("updateId", otherMarksUpdateId));
				String serviceUrl = uriStart + uriMiddle + uriEnd;
				SoapObject dataRequest = new SoapObject("http://tempuri.org/", dataMethodName);
				dataRequest.addProperty("schoolKey", SchoolKeyHolder.schoolKey);
				for (int i = 0; i < info.size(); i++) {
					StringPair pair = info.get(i);
					dataRequest.addProperty(pair.first, pair.second);
				}
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				HttpTransportSE androidHttpTransport = SqlStrings.createTransport(envelope, dataRequest,
						serviceUrl);
				try {
					androidHttpTransport.call("http://tempuri.org/" + dataMethodName, envelope);
					otherMarksResponse = ((SoapPrimitive) envelope.getResponse()).toString();
				} catch (Exception e) {
					otherMarksResponse = SqlStrings.describeError(e,
							SqlStrings.toErrorText("Check that you have an active Internet connection on your device. "));
				}

			}

			// The result is null on every path; the outcome travels through the response fields,
			// which onPostExecute reads on the UI thread.
			return null;
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Void... values) {

		}

		@Override
		public void onPostExecute(Object result) {
			// This outer try swallows anything that escapes the branches, such as a failure to
			// show a toast or start the next task. Any such failure ends the chain with no
			// message.
			try {
				if (classesResponse != null) {
					// A reply containing this phrase is shown to the user, and the method returns
					// before the next task starts, which ends the whole chain.
					if (classesResponse.contains("Process has failed")) {
						Toast.makeText(getBaseContext(), classesResponse, Toast.LENGTH_LONG).show();
						return;
					}
					// Gson parses the reply as a JSON array. A parse or save exception skips the
					// success toast but is swallowed, so the subject step below still starts.
					Gson jsonconverter = new Gson();
					try {
						ClassesAndSectionsInfo[] classes = jsonconverter.fromJson(classesResponse, ClassesAndSectionsInfo[].class);

						ClassSectionDao db = new ClassSectionDao(getBaseContext());

						db.saveClassSections(classes);

						Toast.makeText(getBaseContext(), "Processed : Classes", Toast.LENGTH_LONG)
								.show();

					} catch (Exception ex) {
					}
					// The new task's class field is null, so its onPostExecute only enters the
					// subject branch.
					new SoapSyncTask().execute("Sub");
				}

				if (subjectsResponse != null) {
					if (subjectsResponse.contains("Process has failed")) {
						Toast.makeText(getBaseContext(), subjectsResponse, Toast.LENGTH_LONG).show();
						return;
					}
					Gson jsonconverter = new Gson();
					try {
						SubjectInfo[] subjects = jsonconverter.fromJson(subjectsResponse, SubjectInfo[].class);

						SubjectStore db = new SubjectStore(getBaseContext());

						db.saveSubjects(subjects);

						Toast.makeText(getBaseContext(), "Processed : Subject", Toast.LENGTH_LONG)
								.show();

					} catch (Exception ex) {
					}
					// As above, a failed parse or save still moves on to the exam step.
					new SoapSyncTask().execute("Student");
				}

				if (studentsResponse != null) {
					if (studentsResponse.contains("Process has failed")) {
						Toast.makeText(getBaseContext(), studentsResponse, Toast.LENGTH_LONG).show();
						return;
					}
					Gson jsonconverter = new Gson();
					try {
						StudentInfo[] students = jsonconverter.fromJson(studentsResponse, StudentInfo[].class);

						StudentStore db = new StudentStore(getBaseContext());
						db.saveStudents(students);
						Toast.makeText(getBaseContext(), "Processed : Student", Toast.LENGTH_LONG)
								.show();

					} catch (Exception ex) {
					}
					// Starts the exam step whatever happened to the student data, unless the
					// failure phrase returned earlier.
					new SoapSyncTask().execute("Exam");
				}

				if (examsResponse != null) {
					if (examsResponse.contains("Process has failed")) {
						Toast.makeText(getBaseContext(), examsResponse, Toast.LENGTH_LONG).show();
						return;
					}
					Gson jsonconverter = new Gson();
					try {
						ExamInfo[] exams = jsonconverter.fromJson(examsResponse, ExamInfo[].class);
						// Gson returns null for an empty reply. This early return also skips
						// starting OtherMarks below, so an empty exam reply ends the chain here.
						if (exams == null) {
							return;
						}

						ExamDao db = new ExamDao(getBaseContext());
						db.saveExams(exams);
						Toast.makeText(getBaseContext(), "Processed : Exam", Toast.LENGTH_LONG)
								.show();

					} catch (Exception ex) {
					}
					// Reached after a successful save or a swallowed exception, but not after the
					// null return above.
					new SoapSyncTask().execute("OtherMarks");

				}

				// Last step of the chain; nothing further is started from here.
				if (otherMarksResponse != null) {
					if (otherMarksResponse.contains("Process has failed")) {
						Toast.makeText(getBaseContext(), otherMarksResponse, Toast.LENGTH_LONG).show();
						return;
					}
					Gson jsonconverter = new Gson();
					try {
						SubjectsOtherMarksInfo[] otherMarks = jsonconverter.fromJson(otherMarksResponse, SubjectsOtherMarksInfo[].class);
						// An empty reply parses to null and ends quietly, with no toast.
						if (otherMarks == null) {
							return;
						}

						SubjectOtherMarksStore db = new SubjectOtherMarksStore(getBaseContext());
						db.saveOtherMarks(otherMarks);
						Toast.makeText(getBaseContext(), "Processed : Other Subject", Toast.LENGTH_LONG).show();

					} catch (Exception ex) {
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Downloads the text at table entry 37 into app_ver.txt under /MySchool/Teacher. The string
	 * that doInBackground returns (an HTTP status or exception text) is not read by onPostExecute,
	 * which always rereads the file. If the download fails, a file left by an earlier run is what
	 * gets compared.
	 */
	public class AppVersionCheckTask extends AsyncTask<String, Integer, Object> {
		@Override
		public Object doInBackground(String... params) {

			InputStream input = null;
			FileOutputStream fos = null;
			HttpURLConnection connection = null;
			URL url = null;

			try {
				// Only entry 37 is used in this task, as the download URL.
				String urlLink = StringTable.get(37);
				StringTable.get(38);
				StringTable.get(39);
				StringTable.get(40);
				StringTable.get(41);
				StringTable.get(42);
				StringTable.get(43);
				StringTable.get(44);
				StringTable.get(45);
				StringTable.get(46);
				StringTable.get(47);
				StringTable.get(48);
				StringTable.get(49);
				StringTable.get(50);
				StringTable.get(51);
				StringTable.get(52);
				StringTable.get(53);
				StringTable.get(54);
				StringTable.get(55);
				StringTable.get(56);
				StringTable.get(57);
				StringTable.get(58);
				StringTable.get(59);
				StringTable.get(60);
				StringTable.get(61);
				StringTable.get(62);
				StringTable.get(63);
				StringTable.get(64);
				StringTable.get(65);
				StringTable.get(66);
				StringTable.get(67);
				StringTable.get(68);
				StringTable.get(69);
				StringTable.get(70);
				StringTable.get(71);
				StringTable.get(72);
				StringTable.get(73);

				url = new URL(urlLink);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// A non-200 status returns a message such as "Server returned HTTP 404 Not Found"
				// before any file is opened.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP " + connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}

				// This is -1 when the server sends no length, so progress is only published when
				// the length is positive.
				int fileLength = connection.getContentLength();

				input = connection.getInputStream();
				File sdcard = Environment.getExternalStorageDirectory();
				// The Teacher folder is created in onCreate. If it is missing, FileOutputStream
				// throws, and the catch returns the exception text.
				fos = new FileOutputStream(new File(sdcard, "/MySchool/Teacher").getAbsolutePath() + "/app_ver.txt");

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// On cancellation the input is closed and the method returns. The finally
					// block still closes the output and disconnects.
					if (isCancelled()) {
						input.close();
						return null;
					}
					total += count;
					// Percent is computed in long arithmetic to avoid int overflow on large
					// counts: 2048 bytes read of 8192 gives 2048*100/8192 = 25.
					if (fileLength > 0)
						publishProgress((int) (total * 100 / fileLength));
					fos.write(data, 0, count);

				}
			} catch (Exception e) {
				return e.toString();
			} finally {
				// Close failures are ignored, and the connection is disconnected afterwards
				// regardless.
				try {
					if (fos != null)
						fos.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
			}

			return null;
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... progress) {

		}

		@Override
		public void onPostExecute(Object result) {

			// Runs on the UI thread after the download, and reads the same path that
			// doInBackground wrote.
			File sdcard = Environment.getExternalStorageDirectory();
			File teacherFolder = new File(sdcard, "/MySchool/Teacher");
			File versionFile = new File(teacherFolder.getAbsolutePath()
					+ "/app_ver.txt");

			BufferedReader br = null;
			// If the file is missing, br stays null. The first readLine below then throws, the
			// catch swallows it, and no message appears.
			try {
				br = new BufferedReader(new FileReader(versionFile));
			} catch (FileNotFoundException e1) {
			}
			String line;
			try {

				// Each line is parsed as an integer. With a file holding "12" and an installed
				// code of 11, the toast and dialog appear; 11 or lower shows the up-to-date toast.
				// A non-numeric line throws, and the catch ends the loop.
				while ((line = br.readLine()) != null) {
					int latestVersionCode = Integer.valueOf(line);
					if (latestVersionCode > appVersionCode) {

						Toast.makeText(getBaseContext(), "New Version is available",
								Toast.LENGTH_LONG).show();
						updateMessage = "New Version is available. \nKindly update the Software by visting Play Store, or\n Click the 'Update App' to Update Now.\nClick 'Continue' to update later.";
						// updateMessage must be assigned before this call, because the dialog
						// copies it into its text view.
						showUpdateDialog(MainActivity.this);
					} else {

						Toast.makeText(getBaseContext(), "Congratulations!!! You are running the latest version of the app.", Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
			} finally {
				try {
					if (br != null)
						br.close();
				} catch (IOException ignored) {
				}
			}

		}
	}

	/**
	 * The deprecation suppression covers PackageInfo.versionCode below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		new AdLoader().loadAd(this, (AdView) findViewById(R.id.adView));

		findViewById(R.id.buttoncontinue).setOnClickListener(this);

		SchoolDatabaseHelper db = new SchoolDatabaseHelper(this);

		// This handle is held only so the finally block can close it after the schema work.
		SQLiteDatabase database = db.getWritableDatabase();
		try {
			try {
				// Errors here are ignored so that the column upgrades below still run.
				db.createTables();
			} catch (Exception ex) {

			}
			// Column upgrades for older databases; a failing statement is skipped
			try {
				// SQLite throws for a duplicate column name, so on a database that already has
				// these columns each ALTER fails. Keeping each statement in its own try stops one
				// such failure from skipping the rest.
				SQLiteDatabase columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE Gallery ADD COLUMN ClassID INTEGER");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE ExamInfo ADD COLUMN IsDisabled Boolean");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE SubjectInfo ADD COLUMN IsDisabled Boolean");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE StudentInfo ADD COLUMN IsDisabled Boolean");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE TeachersInfo ADD COLUMN IsDisabled Boolean");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE ClassSectionInfo ADD COLUMN IsDisabled Boolean");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE TeachersInfo ADD COLUMN selfKey VARCHAR");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE SubjectInfo ADD COLUMN IsSubject Boolean");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE TeachersInfo ADD COLUMN SchoolKey VARCHAR");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE NoticeBoard ADD COLUMN ServerID INTEGER");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE Gallery ADD COLUMN ServerID INTEGER");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE NoticeBoard ADD COLUMN UpdateNumber INTEGER");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE NoticeBoard ADD COLUMN ImageName VARCHAR");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE NoticeBoard ADD COLUMN NoticeSubTitle VARCHAR");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE NoticeBoard ADD COLUMN RollNumbers VARCHAR");
				} catch (Exception ex) {
				}

				columnDb = db.getWritableDatabase();
				try {
					columnDb.execSQL("ALTER TABLE StudentInfo ADD COLUMN EMailID VARCHAR");
				} catch (Exception ex) {
				}

				// This last ALTER has no inner try, so its failure falls to the outer catch. Any
				// statement placed after it would be skipped once the column exists; add new ones
				// before it or in their own try.
				db.getWritableDatabase().execSQL("ALTER TABLE StudentInfo ADD COLUMN AdmissionID VARCHAR");

			} catch (Exception ex) {
			}

		} finally {

			// Closed even when table creation or an upgrade throws.
			database.close();
		}

		try {

			// Permission requests are answered asynchronously, so the folders below may be created
			// before the user responds. In that case mkdirs can return false without throwing, and
			// nothing here checks its result.
			checkStoragePermissions();

			File sdcard = Environment.getExternalStorageDirectory();

			// mkdirs also creates missing parents, so each check keeps the folder tree complete
			// even if only a deeper level is missing.
			File mySchoolFolder = new File(sdcard, "/MySchool");
			if (!mySchoolFolder.exists()) {
				mySchoolFolder.mkdirs();
			}

			File teacherFolder = new File(sdcard, "/MySchool/Teacher");
			if (!teacherFolder.exists()) {
				teacherFolder.mkdirs();
			}

			File galleryFolder = new File(sdcard, "/MySchool/Teacher/Gallery");
			if (!galleryFolder.exists()) {
				galleryFolder.mkdirs();
			}
			File folder = new File(sdcard, "/MySchool/Teacher/Data");
			if (!folder.exists()) {
				folder.mkdirs();
			}

		} catch (Exception ex) {
			// Only exceptions reach this toast; a mkdirs call that returns false does not.
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}

		try {

			// Runs before the sync chain below, whose requests send SchoolKeyHolder.schoolKey.
			SchoolKeyDao schoolKeyDao = new SchoolKeyDao(this);
			schoolKeyDao.loadSchoolKey();

			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			appVersionName = pInfo.versionName;

			appVersionCode = pInfo.versionCode;

			TextView appVersionText = (TextView) findViewById(R.id.textViewAppVersion);

			appVersionText.setText("App version: " + appVersionName);
			// The version check runs in the background alongside the database reads that follow.
			AppVersionCheckTask task = new AppVersionCheckTask();
			task.execute();

			ClassSectionDao dbClass = new ClassSectionDao(this);

			// MAX returns one row even on an empty table, holding NULL. getString then gives null,
			// and the checks further down turn that into "0".
			Cursor classIdCursor = dbClass.getReadableDatabase().rawQuery("select Max(ID) " + " from ClassSectionInfo ",
					null);

			classIdCursor.moveToFirst();
			classId = classIdCursor.getString(0);
			classIdCursor.close();

			Cursor classUpdateCursor = dbClass.getReadableDatabase().rawQuery(
					"select Max(UpdateNumber) " + " from ClassSectionInfo ",
					null);

			classUpdateCursor.moveToFirst();
			classUpdateId = classUpdateCursor.getString(0);
			classUpdateCursor.close();

			SubjectStore dbSub = new SubjectStore(this);

			Cursor subjectIdCursor = dbSub.getReadableDatabase().rawQuery("select Max(ID) " + " from SubjectInfo ", null);

			subjectIdCursor.moveToFirst();
			subjectId = subjectIdCursor.getString(0);
			subjectIdCursor.close();

			Cursor subjectUpdateCursor = dbSub.getReadableDatabase().rawQuery(
					"select Max(UpdateNumber) " + " from SubjectInfo ", null);

			subjectUpdateCursor.moveToFirst();
			subjectUpdateId = subjectUpdateCursor.getString(0);
			subjectUpdateCursor.close();

			SubjectOtherMarksStore dbSubOtherMarks = new SubjectOtherMarksStore(this);

			Cursor curSubOtherMarks = dbSubOtherMarks.getReadableDatabase().rawQuery("select Max(ID) " + " from SubjectOtherMarks ", null);

			curSubOtherMarks.moveToFirst();
			otherMarksId = curSubOtherMarks.getString(0);
			curSubOtherMarks.close();

			Cursor curSubOtherMarksUpdateID = dbSubOtherMarks.getReadableDatabase()
					.rawQuery("select Max(UpdateNumber) " + " from SubjectOtherMarks ",
							null);

			curSubOtherMarksUpdateID.moveToFirst();
			otherMarksUpdateId = curSubOtherMarksUpdateID.getString(0);
			curSubOtherMarksUpdateID.close();

			StudentStore dbStudent = new StudentStore(this);

			Cursor studentIdCursor = dbStudent.getReadableDatabase().rawQuery("select Max(ID) " + " from StudentInfo ", null);

			studentIdCursor.moveToFirst();
			studentId = studentIdCursor.getString(0);
			studentIdCursor.close();

			Cursor studentUpdateCursor = dbStudent.getReadableDatabase().rawQuery(
					"select Max(UpdateNumber) " + " from StudentInfo ", null);

			studentUpdateCursor.moveToFirst();
			studentUpdateId = studentUpdateCursor.getString(0);
			studentUpdateCursor.close();

			ExamDao dbExam = new ExamDao(this);

			Cursor examIdCursor = dbExam.getReadableDatabase().rawQuery(
					"select Max(ID) " + " from ExamInfo ", null);
			// The aggregate query yields one row, so normally the else branch runs and reads the
			// value.
			if (examIdCursor.getCount() == 0) {

				examId = "0";

			} else {
				examIdCursor.moveToFirst();
				examId = examIdCursor.getString(0);
				examIdCursor.close();
			}

			Cursor examUpdateCursor = dbExam.getReadableDatabase().rawQuery(
					"select Max(UpdateNumber) " + " from ExamInfo ", null);
			if (examUpdateCursor.getCount() == 0) {

				examUpdateId = "0";

			} else {
				examUpdateCursor.moveToFirst();
				examUpdateId = examUpdateCursor.getString(0);
				examUpdateCursor.close();
			}

			// After these defaults, an empty table sends "0" for both its id and its updateId.
			if (classId == null) {
				classId = "0";
			}

			if (classUpdateId == null) {
				classUpdateId = "0";
			}

			if (subjectId == null) {
				subjectId = "0";
			}

			if (subjectUpdateId == null) {
				subjectUpdateId = "0";
			}

			if (studentId == null) {
				studentId = "0";
			}

			if (studentUpdateId == null) {
				studentUpdateId = "0";
			}

			if (examId == null) {
				examId = "0";
			}

			if (examUpdateId == null) {
				examUpdateId = "0";
			}

			if (otherMarksId == null) {
				otherMarksId = "0";
			}

			if (otherMarksUpdateId == null) {
				otherMarksUpdateId = "0";
			}

			// Must stay after every id field is set, since the background task reads them. The
			// later steps of the chain start from onPostExecute, not from here.
			new SoapSyncTask().execute("Class");

			// These calls run on this thread after the chain has been queued, while the chain
			// continues in the background.
			DataSync sync = new DataSync(this);
			sync.syncTeacherInfo();
			sync.syncWeeklyOff();
			sync.syncHolidays();

		} catch (Exception ex) {

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);

		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the two dialog buttons from showUpdateDialog and the continue
		// button. The dialog buttons return early, so the permission check and navigation only run
		// for the other views.
		if (v.getId() == R.id.buttonNoticeDescriptionOK) {
			if (updateDialog == null) {
				return;
			}
			updateDialog.dismiss();
			return;
		} else if (v.getId() == R.id.buttonUpdateApp) {
			// The update button opens the app's store page with ACTION_VIEW and leaves the dialog
			// open; a missing store app is swallowed by the catch.
			if (updateDialog == null) {
				return;
			}
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.valdafen.eschool_teacher"));
				startActivity(intent);
			} catch (Exception ex) {

			}
			return;
		}
		// Permissions are requested again on each continue click; the user's answer does not block
		// navigation.
		checkStoragePermissions();

		TeacherStore teacherStore = new TeacherStore(this);
		try {

			SQLiteDatabase db = teacherStore.getReadableDatabase();
			boolean registered = false;
			try {

				// Any row in TeachersInfo counts as registered; for example, a count of 1 leads to
				// the dashboard.
				Cursor cur = db.rawQuery("select Count(*) as RegCount from TeachersInfo ;", null);
				cur.moveToFirst();
				int teacherCount = cur.getInt(0);
				cur.close();

				registered = teacherCount > 0;

			} catch (Exception ex) {
				// A failed count is treated as not registered
			} finally {
				// The database is closed before navigating, including when the count query throws.
				db.close();
			}

			Intent intent;

			// Before registration the tables are created again. A failure is only shown as a
			// toast, and navigation still goes ahead.
			if (!registered) {

				try {
					SchoolDatabaseHelper sdb = new SchoolDatabaseHelper(this);
					sdb.createTables();
				} catch (Exception ex) {
					Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
				}

				intent = new Intent(this, NewScreenStepOneGeneralInfo.class);
			} else {
				// The key is reloaded so the dashboard sees the current value.
				SchoolKeyDao schoolKeyDao = new SchoolKeyDao(this);
				schoolKeyDao.loadSchoolKey();

				// Both branches assign intent, so startActivity always receives a target.
				intent = new Intent(this, MainDashBoard.class);
			}
			startActivity(intent);

		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the dialog on the first call and stores it in the activity. Both buttons use the
	 * activity as listener, so their clicks go to onClick. Later calls only refresh the text and
	 * show the dialog again.
	 */
	public static void showUpdateDialog(final MainActivity activity) {
		try {
			if (activity.updateDialog == null) {
				activity.updateDialog = new Dialog(activity);
				activity.updateDialog.setContentView(R.layout.dialog_update_app);
				activity.updateDialog.setTitle("Description");

				Button okButton = (Button) activity.updateDialog.findViewById(R.id.buttonNoticeDescriptionOK);
				okButton.setOnClickListener(activity);

				Button updateButton = (Button) activity.updateDialog.findViewById(R.id.buttonUpdateApp);
				updateButton.setOnClickListener(activity);

				activity.descriptionView = (TextView) activity.updateDialog.findViewById(R.id.textViewNoticeDescription);
				activity.updateDialog.setCancelable(true);
				activity.descriptionView.setText(activity.updateMessage);
			} else {
				// Relies on descriptionView having been set when the dialog was first built.
				activity.descriptionView.setText(activity.updateMessage);

			}
			activity.updateDialog.show();
		} catch (Exception ex) {
			// Any failure while building or showing the dialog is shown as a toast instead of
			// crashing the version check.
			Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public final void checkStoragePermissions() {

		// Below API 23 nothing runs here, because those permissions are granted at install time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// This returns true after an earlier denial. In that case the toast replaces the
			// combined request; otherwise location, storage and camera are requested together
			// under request code 10.
			if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Toast.makeText(this, "Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
			} else {
				ActivityCompat.requestPermissions(
						MainActivity.this,
						new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 10);
			}
			// The single requests that follow use codes 0, 1 and 2, and each is made only while
			// its permission is still missing.
			if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
			}

			if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
			}

			if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		}

	}

}
