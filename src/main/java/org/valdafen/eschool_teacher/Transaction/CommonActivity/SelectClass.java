/*
 * Shows a two-column grid of the distinct class names stored in the ClassSectionInfo table, one
 * cell per name that is not blank. onCreate first recovers the "Intent" extra from the launching
 * intent or from saved state, then builds the grid from loadClassNames. ClassAdapter fills each
 * cell and attaches a ClassSelectClickListener that is given the adapter and the cell's holder.
 * intentType is written back to saved state under the same key, so it survives the activity being
 * recreated.
 */
package org.valdafen.eschool_teacher.Transaction.CommonActivity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.valdafen.eschool_teacher.R;

import app.school.common.AdLoader;
import app.database.dao.ClassSectionDao;
import app.school.teacher.ui.select.ClassSelectClickListener;

public class SelectClass extends AppCompatActivity {

    /**
     * Grid of class cells, set up in onCreate.
     */
    public RecyclerView classRecycler;
    /**
     * Tag passed in by the launching screen under "Intent", such as "PostNotice" or "Gallery" from
     * the notices dashboard; it may be null.
     */
    public String intentType;


    public class ClassEntry
    {
        public String className;
    }

    /**
     * Reads the names straight from SQL and wraps each non-blank one in a ClassEntry, keeping the
     * query's order. The sort casts each name to a number first and then orders by text, so in
     * SQLite "10", "2" and "A" cast to 10, 2 and 0 and come out as A, 2, 10. Any exception in here
     * ends with null being returned instead of a list.
     */
    public final ArrayList<ClassEntry> loadClassNames()
    {
        ArrayList<ClassEntry> classList=new ArrayList<>();
        ClassSectionDao classSectionDao=new ClassSectionDao(this);
        try
        {
            SQLiteDatabase db=classSectionDao.getReadableDatabase();
            ArrayList<String> classNames = new ArrayList<String>();
            try (Cursor c = db.rawQuery("select distinct ClassName from ClassSectionInfo order by cast(ClassName as decimal), ClassName", null))
            {
                // A blank first entry is added here and then dropped again by the filter below,
                // together with any null or whitespace-only names from the table.
                classNames.add("");
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
                {
                    classNames.add(c.getString(0));
                }
            }
            // The cursor is already closed by try-with-resources, so the helper can be closed
            // before the list is built.
            classSectionDao.close();
            ClassEntry entry;
            for (int j = 0; j < classNames.size(); j++)
            {
                entry=new ClassEntry();
                String className = classNames.get(j);
                // Null, empty and whitespace-only names get no entry, so the grid never shows an
                // empty cell.
                if (className == null || className.isEmpty() || className.trim().length() == 0)
                {

                }
                else
                {
                    entry.className=className;
                    classList.add(entry);

                }
            }
            return classList;
        }
        catch (Exception e)
        {

        }
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        AdView mAdView = (AdView) findViewById(R.id.adView);
        new AdLoader().loadAd(this,mAdView);

        // On a first launch the tag comes from the intent extras. After recreation it comes from
        // the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                intentType= null;
            } else {
                intentType= extras.getString("Intent");
            }
        } else {
            intentType= (String) savedInstanceState.getSerializable("Intent");
        }
        try
        {
            classRecycler = (RecyclerView) findViewById(R.id.recyclerClasses);
            classRecycler.setHasFixedSize(true);
            // Two cells per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            classRecycler.setLayoutManager(gridLayoutManager);
            ArrayList<ClassEntry> list=loadClassNames();
            ClassAdapter classAdapter = new ClassAdapter(getBaseContext(), list);
            classRecycler.setAdapter(classAdapter);
        }
        catch (Exception ex)
        {
            // Any failure while building the grid is shown as a short toast with the exception's
            // message, and the activity stays open.
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();

        }



    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate, or the tag is lost on recreation.
        outState.putString("Intent", intentType);
    }


    /**
     * Binds ClassEntry items to cells that show only the name.
     */
    public class ClassAdapter extends RecyclerView.Adapter {
        public ArrayList<ClassEntry> items;
        /**
         * Keeps the owning activity, so code that holds only the adapter can still reach it and
         * its intentType.
         */
        public SelectClass selectClass = SelectClass.this;


        /**
         * The context argument is not stored. The list is kept as the given reference.
         */
        public ClassAdapter(Context context, ArrayList<ClassEntry> items) {
            this.items = items;


        }
        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            ClassViewHolder classHolder = (ClassViewHolder) holder;
            ClassEntry item = items.get(position);
            classHolder.nameView.setText(item.className);
            // A new listener is made on each bind, built from this adapter and the holder, so it
            // matches the cell's current position.
            classHolder.nameView.setOnClickListener(new ClassSelectClickListener(ClassAdapter.this,classHolder));
        }



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the view itself.
            View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_recycler_one, parent, false);
            ClassViewHolder menuItemHolder = new ClassViewHolder(menuItemLayoutView);
            return menuItemHolder;
        }


        public class ClassViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView ;
            public TextView subjectAbbr;
            public ClassViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_subject_name);
                subjectAbbr = (TextView) itemView.findViewById(R.id.tv_subject_abbr);
                // The shared cell layout has an abbreviation slot that this grid hides.
                subjectAbbr.setVisibility(View.GONE);


            }
        }
    }
}
