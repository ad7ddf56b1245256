/*
 * Opens section selection when a class row is tapped. It reads the class name from the tapped
 * row's text, starts SelectSection with it, and forwards the class screen's intentType.
 * SectionSelectClickListener later uses that value to pick the screen that follows.
 */
package app.school.teacher.ui.select;

import android.content.Intent;
import android.view.View;

import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectClass;
import org.valdafen.eschool_teacher.Transaction.CommonActivity.SelectSection;

public class ClassSelectClickListener implements View.OnClickListener {
    public final SelectClass.ClassAdapter adapter;
    public final SelectClass.ClassAdapter.ClassViewHolder holder;

    public ClassSelectClickListener(SelectClass.ClassAdapter classAdapter, SelectClass.ClassAdapter.ClassViewHolder holder) {
        adapter = classAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        String className = holder.nameView.getText().toString();
        Intent intent = new Intent(adapter.selectClass.getBaseContext(), SelectSection.class);
        // The class name travels under the key "Section", not "Class".
        intent.putExtra("Section", className);
        // Passing intentType through unchanged lets the section screen know which destination the
        // user started from.
        intent.putExtra("Intent", adapter.selectClass.intentType);
        adapter.selectClass.startActivity(intent);
    }
}
