package app.school.teacher.ui.select;

import android.content.Intent;
import android.view.View;

import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectClass;
import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectSection;

/**
 * Opens SelectSection for the tapped class and passes the pending target along.
 */
public class ClassSelectClickListener implements View.OnClickListener {
    public final SelectClass.ClassAdapter classHandler;
    public final SelectClass.ClassAdapter.ClassViewHolder classInput;

    public ClassSelectClickListener(SelectClass.ClassAdapter classAdapter, SelectClass.ClassAdapter.ClassViewHolder holder) {
        classHandler = classAdapter;
        classInput = holder;
    }

    @Override
    public void onClick(View v) {
        // The holder's subjectName view holds the class name in this list.
        String className = classInput.subjectName.getText().toString();
        Intent intent = new Intent(classHandler.selectClass.getBaseContext(), SelectSection.class);
        // The class name travels under the key "Section". SelectSection must read it from that
        // key.
        intent.putExtra("Section", className);
        // SelectSection uses this value to decide which screen follows the section choice.
        intent.putExtra("Intent", classHandler.selectClass.intentType);
        classHandler.selectClass.startActivity(intent);
    }
}
