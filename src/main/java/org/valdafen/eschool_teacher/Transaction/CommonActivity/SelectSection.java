/*
 * Shows a two-column grid of the section names that ClassSectionDao returns for one class,
 * skipping blank names. onCreate takes the class name, which arrives under the "Section" key, and
 * the "Intent" tag from the launching intent or from saved state. It labels the screen with the
 * class and then fills the grid. SectionAdapter binds each name and attaches a
 * SectionSelectClickListener that is given the adapter and the cell's holder. Both values are
 * saved under the same keys, so they survive recreation.
 */
package org.valdafen.eschool_teacher.Transaction.CommonActivity;

import android.content.Context;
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
import app.school.teacher.ui.select.SectionSelectClickListener;

public class SelectSection extends AppCompatActivity {

    /**
     * Grid of section cells, set up in onCreate.
     */
    public RecyclerView sectionRecycler;
    /**
     * Tag carried over from the previous screen under "Intent"; it may be null.
     */
    public String intentType;
    /**
     * Class whose sections are listed. It is read from and saved under the key "Section", not
     * "Class".
     */
    public String className;


    public class SectionEntry
    {
        public String sectionName;
    }

    /**
     * Asks the DAO for the sections of className and wraps each non-blank one in a SectionEntry,
     * keeping the DAO's order. The result is cast to ArrayList, and any exception, including a
     * failed cast, ends with null being returned.
     */
    public final ArrayList<SectionEntry> loadSectionNames()
    {
        ArrayList<SectionEntry> sectionList=new ArrayList<>();
        ClassSectionDao classSectionDao=new ClassSectionDao(this);
        try
        {
            ArrayList<String> sectionNames=(ArrayList<String>) classSectionDao.getSectionNames(className);
            SectionEntry entry;
            for (int j = 0; j < sectionNames.size(); j++)
            {
                entry=new SectionEntry();
                String sectionName = sectionNames.get(j);
                // Null, empty and whitespace-only names are dropped, so no blank cell appears.
                if (sectionName == null || sectionName.isEmpty() || sectionName.trim().length() == 0)
                {

                }
                else
                {
                    entry.sectionName=sectionName;
                    sectionList.add(entry);

                }
            }
            return sectionList;
        }
        catch (Exception e)
        {

        }
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_section);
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

        // On a first launch both values come from the intent extras. After recreation they come
        // from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                className= null;
                intentType= null;
            } else {
                className= extras.getString("Section");
                intentType= extras.getString("Intent");
            }
        } else {
            className= (String) savedInstanceState.getSerializable("Section");
            intentType= (String) savedInstanceState.getSerializable("Intent");
        }
        TextView lblClass=(TextView)findViewById(R.id.textViewClasses);
        // A missing class name shows as "Class: null".
        lblClass.setText("Class: "+className);
        try
        {
            sectionRecycler = (RecyclerView)findViewById(R.id.recyclerSection);
            sectionRecycler.setHasFixedSize(true);
            // Two cells per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
            sectionRecycler.setLayoutManager(gridLayoutManager);
            ArrayList<SectionEntry> list=loadSectionNames();
            SectionAdapter sectionAdapter = new SectionAdapter(getBaseContext(), list);
            sectionRecycler.setAdapter(sectionAdapter);
        }
        catch (Exception ex)
        {
            // Any failure while building the grid is shown as a short toast with the exception's
            // message.
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();

        }



    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putString("Section", className);
        outState.putString("Intent", intentType);
    }


    /**
     * Binds SectionEntry items to cells that show only the name.
     */
    public class SectionAdapter extends RecyclerView.Adapter {
        public ArrayList<SectionEntry> items;
        /**
         * Keeps the owning activity, so code that holds only the adapter can reach it and its
         * className and intentType.
         */
        public SelectSection selectSection = SelectSection.this;


        /**
         * The context argument is not stored. The list is kept as the given reference.
         */
        public SectionAdapter(Context context, ArrayList<SectionEntry> items) {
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
            SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            SectionEntry item = items.get(position);
            sectionHolder.nameView.setText(item.sectionName);
            // A new listener is made on each bind, from this adapter and the holder.
            sectionHolder.nameView.setOnClickListener(new SectionSelectClickListener(SectionAdapter.this,sectionHolder));
        }



        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the view itself.
            View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_recycler_one, parent, false);
            SectionViewHolder menuItemHolder = new SectionViewHolder(menuItemLayoutView);
            return menuItemHolder;
        }


        public class SectionViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView ;
            public TextView subjectAbbr;
            public SectionViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_subject_name);
                subjectAbbr = (TextView) itemView.findViewById(R.id.tv_subject_abbr);
                // The abbreviation slot of the shared cell layout is hidden.
                subjectAbbr.setVisibility(View.GONE);


            }
        }
    }
}
