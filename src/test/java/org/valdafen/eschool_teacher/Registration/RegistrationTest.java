/*
 * Walks through teacher registration against the test service: step one's routing, then
 * RegisterTeacher's checks of the school key, the mobile number and the emailed key. verify fills
 * the first form and presses Verify, and the emailed-key tests go on with the screen it returns.
 * Success shows in the stored TeachersInfo row and the confirmation dialog; failure shows in the
 * status text, the toasts and an empty table.
 */
package org.valdafen.eschool_teacher.Registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.database.dao.TeacherStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.valdafen.eschool_teacher.HelpScreens.Help01Main;
import org.valdafen.eschool_teacher.MainActivity;
import org.valdafen.eschool_teacher.R;

import testing.ServiceTest;

public class RegistrationTest extends ServiceTest {

    @Test
    public void stepOneRoutesTeachersAdminsAndHelp() {
        NewScreenStepOneGeneralInfo step = Robolectric.buildActivity(NewScreenStepOneGeneralInfo.class).setup().get();
        // Answering no shows the admin section, whose button starts an ACTION_VIEW intent.
        step.findViewById(R.id.radioButtonTeacherNo).performClick();
        assertEquals(View.VISIBLE, step.findViewById(R.id.LinearLayoutAdmin).getVisibility());
        step.findViewById(R.id.buttonAdminApp).performClick();
        assertEquals(Intent.ACTION_VIEW, started(step).getAction());
        // Answering yes goes straight to the teacher form.
        step.findViewById(R.id.radioButtonTeacherYes).performClick();
        assertEquals(RegisterTeacher.class.getName(), started(step).getComponent().getClassName());
        step.findViewById(R.id.fab).performClick();
        assertEquals(Help01Main.class.getName(), started(step).getComponent().getClassName());
    }

    RegisterTeacher verify(String schoolKey, String mobile) {
        // Built fresh for each call, so earlier input never carries over.
        RegisterTeacher register = Robolectric.buildActivity(RegisterTeacher.class).setup().get();
        ((EditText) register.findViewById(R.id.editTextSchoolCode)).setText(schoolKey);
        ((EditText) register.findViewById(R.id.editTextMobileNumber)).setText(mobile);
        register.findViewById(R.id.buttonVerify).performClick();
        settle();
        return register;
    }

    static String text(RegisterTeacher register, int id) {
        return ((TextView) register.findViewById(id)).getText().toString();
    }

    /**
     * Reads the latest dialog's message; it fails if no dialog was shown.
     */
    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewShowConfirmationMessage)).getText().toString();
    }

    @Test
    public void schoolKeysAreCheckedByLengthAndByTheService() {
        // A five-character key is refused with a toast.
        verify("GVS12", "9876543210");
        assertEquals("Invalid School Key.", ShadowToast.getTextOfLatestToast());
        // A key of valid length that the service does not know sets the status and leaves the
        // school name blank.
        RegisterTeacher register = verify("XYZ999", "9876543210");
        assertEquals("No School Found for this School Code", text(register, R.id.textViewStatus));
        assertEquals("", text(register, R.id.textViewSchoolName));
    }

    @Test
    public void anUnknownMobileIsNotRegistered() {
        // The key is typed in lower case and still finds the school, while the unknown mobile
        // number brings the not-registered dialog and keeps the emailed-key section hidden.
        RegisterTeacher register = verify("gvs123", "9000011111");
        assertEquals("Green Valley Public School", text(register, R.id.textViewSchoolName));
        assertEquals("You are not registered in School.", dialogText());
        assertEquals(View.GONE, register.findViewById(R.id.relativeLayoutVerifyKey).getVisibility());
    }

    @Test
    public void theEmailedKeyRegistersTheTeacher() {
        RegisterTeacher register = verify("GVS123", "9876543210");
        // A known teacher makes the emailed-key section visible.
        assertEquals(View.VISIBLE, register.findViewById(R.id.relativeLayoutVerifyKey).getVisibility());

        EditText key = register.findViewById(R.id.editTextKey);
        key.setText("AAAAAA");
        register.findViewById(R.id.buttonVerifyKey).performClick();
        settle();
        assertEquals("Verify Key Does Not Match. Try Again.", text(register, R.id.textViewStatus));

        // The right key typed in lower case is accepted and then stored in upper case.
        key.setText("k7q2zp");
        register.findViewById(R.id.buttonVerifyKey).performClick();
        settle();
        assertEquals("You are successfully connected to the school", text(register, R.id.textViewStatus));
        try (Cursor teacher = new TeacherStore(context).getReadableDatabase()
                .rawQuery("select TeachersName, SchoolKey, selfKey from TeachersInfo", null)) {
            teacher.moveToFirst();
            // Exactly one teacher row is written, holding the name, the school key and the key
            // from the service.
            assertEquals(1, teacher.getCount());
            assertEquals("Meera Iyer", teacher.getString(0));
            assertEquals("GVS123", teacher.getString(1));
            assertEquals("K7Q2ZP", teacher.getString(2));
        }
        // Confirming the dialog returns to the start screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonConfirmation).performClick();
        assertEquals(MainActivity.class.getName(), started(register).getComponent().getClassName());
    }

    @Test
    public void noKeyFromTheServiceOrNoServiceRegistersNoOne() {
        RegisterTeacher register = verify("GVS123", "9876543210");
        // the service answers the verify request with no key; the key field is left empty
        service.data.table("Teachers").get(0).addProperty("EmailedKey", "");
        register.findViewById(R.id.buttonVerifyKey).performClick();
        settle();
        assertEquals("Verify Key Does Not Match. Try Again.", text(register, R.id.textViewStatus));
        // A mismatch writes no teacher row.
        assertEquals(0, DatabaseUtils.queryNumEntries(new TeacherStore(context).getReadableDatabase(), "TeachersInfo"));

        // With the service stopped, the call fails and the status begins with the same fixed
        // prefix that SqlStrings.toErrorText produces.
        service.stop();
        register = verify("GVS123", "9876543210");
        assertTrue(text(register, R.id.textViewStatus).startsWith("Process has failed."));
        assertEquals("", text(register, R.id.textViewSchoolName));
    }
}
