/*
 * Lists the notices stored in the local database as a single column, then asks a SOAP service for
 * notices newer than the highest stored ids. onCreate draws the stored list first, loads the
 * school key if needed, and reads MAX(ServerID) and MAX(UpdateNumber) from NoticeBoard. Those ids
 * are sent with the school id, and the reply goes to a NoticesCallback built with this activity.
 * importNotices parses a JSON array of notices and saves it through NoticeDao, and displayNotices
 * rebuilds the list from the table. Each row's title and subtitle carry the notice description as
 * their tag.
 */
package org.valdafen.eschool_teacher.Transaction.Notices;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.school.common.AdLoader;
import app.school.common.SchoolKeyHolder;
import app.school.common.StringPair;
import app.database.dao.NoticeDao;
import app.database.dao.SchoolKeyDao;
import soap.SoapTask;
import notices.ui.ContentDescriptionClickListener;
import notices.ui.NoticesCallback;
import notices.ui.TitleDescriptionClickListener;
import app.strings.StringTable;
import app.util.SqlStrings;

import java.util.ArrayList;
import java.util.List;

import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.CreateList;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.NoticeBoardInfo;
import org.valdafen.eschool_teacher.DatabaseClasses.DataBaseObjects.NoticeInfo;
import org.valdafen.eschool_teacher.R;

public class ViewNotices extends AppCompatActivity {
    public RecyclerView noticeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_notices);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        AdLoader adLoader=new AdLoader();
        adLoader.loadAd(this, (AdView)findViewById(R.id.adView));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SqlStrings.showSnackbar(view, "Replace with your own action", Snackbar.LENGTH_LONG, "Action", null);
            }
        });

        noticeList=(RecyclerView)findViewById(R.id.recyclerNotices);
        noticeList.setHasFixedSize(true);
        // The stored notices appear before the network call. displayNotices also sets the layout
        // manager.
        displayNotices();

        // The key must be loaded before it is copied into the parameters below.
        if (SchoolKeyHolder.schoolKey.length()==0){
            SchoolKeyDao dao=new SchoolKeyDao(ViewNotices.this);
            dao.loadSchoolKey();
        }

        StringTable.get(37);
        String firstPart = StringTable.get(38);
        String lastPart = StringTable.get(39);
        StringTable.get(40);
        StringTable.get(41);
        StringTable.get(42);
        StringTable.get(43);
        String middlePart = StringTable.get(44);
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
        // The service string is joined from entries 38, 44 and 39 as on the gallery screen, but
        // the request key here is entry 69.
        String requestKey = StringTable.get(69);
        StringTable.get(70);
        StringTable.get(71);
        StringTable.get(72);
        StringTable.get(73);

        ArrayList<StringPair> parameters = new ArrayList<>();


                // A NoticeDao serves only as an SQLiteOpenHelper for the two raw queries and is
                // closed once both have run.
                SQLiteOpenHelper helper = new NoticeDao(this);
                String lastServerID="";
                String lastUpdateID="";
                SQLiteDatabase db;
                Cursor cursor;

                try {
                    db = helper.getReadableDatabase();
                    // Unlike the gallery query, there is no title filter. On an empty table MAX
                    // yields NULL and getString returns null, and that value is sent as it is,
                    // with no "0" put in its place.
                    cursor = db.rawQuery("select Max(ServerID)  from NoticeBoard ", null);
                    cursor.moveToFirst();
                    lastServerID = cursor.getString(0);

                    cursor.close();
                } catch (Exception e) {

                    throw e;
                }
                 try {
                    db = helper.getReadableDatabase();
                    cursor = db.rawQuery("select Max(UpdateNumber)  from NoticeBoard ", null);
                    cursor.moveToFirst();
                    lastUpdateID = cursor.getString(0);
                    cursor.close();

                } catch (Exception e) {

                    throw e;
                }
                helper.close();


        // Only schoolID, lastID and lastUpdateID are sent, with no userid as the gallery request
        // has.
        parameters.add(new StringPair("schoolID", SchoolKeyHolder.schoolKey));

        parameters.add(new StringPair("lastID",lastServerID));
        parameters.add(new StringPair("lastUpdateID",lastUpdateID));


        String strNotices = SqlStrings.join(firstPart,middlePart,lastPart);
        SoapTask soap = new  SoapTask(this, parameters,strNotices, requestKey);
        // The reply is handled by NoticesCallback, which receives this activity.
        soap.callback = new NoticesCallback(ViewNotices.this);
        soap.execute("");

    }

    /**
     * Rebuilds the whole list from NoticeDao.getNotices, skipping null entries, and sets a
     * one-column grid each time it is called. If reading fails partway, a toast shows the message
     * and the rows collected so far are still displayed.
     */
    public final void displayNotices(){
        Context context=getApplicationContext();
        GridLayoutManager lmanager=new GridLayoutManager(context,1);
        noticeList.setLayoutManager(lmanager);

        ArrayList<CreateList> listData=new ArrayList<>();
        List<NoticeBoardInfo> noticeBoardInfo;
        NoticeDao noticeDao= new NoticeDao(this);
        CreateList createList;
        try {
            noticeBoardInfo =noticeDao.getNotices();
                for (int i = 0; i < noticeBoardInfo.size(); i++) {
                    createList = new CreateList();

                    NoticeBoardInfo notice = noticeBoardInfo.get(i);
                    if (notice != null) {
                        createList.setImage_title(notice.NoticeTitle);
                        createList.setimage_sub_title(notice.NoticeSubTitle);
                        // The description is stored in the image_name field. The adapter later
                        // reads it back from there as the tag of both text views.
                        createList.setImage_name(notice.NoticeDescription);
                        listData.add(createList);
                    }
                }
        }catch (Exception e){
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        // The DAO is closed after the try on both paths, since a failure is only reported by a
        // toast.
        noticeDao.close();
        NoticeAdapter noticeAdapter=new NoticeAdapter(listData);
        noticeList.setAdapter(noticeAdapter);
    }

    /**
     * Binds each CreateList to a row showing title and subtitle, with click listeners that get
     * this adapter and the row's holder.
     */
    public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder>{
        public ArrayList<CreateList> listData;
        /**
         * Holds the index of the most recent bind.
         */
        public int position;
        public final ViewNotices notices = ViewNotices.this;

        @NonNull
        @Override
        public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v= SqlStrings.inflate(viewGroup, R.layout.list_homework,viewGroup,false);
            NoticeViewHolder cvh=new NoticeViewHolder(v);

            return cvh;
        }

        @Override
        public void onBindViewHolder(NoticeViewHolder noticeViewHolder, int i) {
            this.position=i;
            noticeViewHolder.title.setText(listData.get(i).getImage_title());
            noticeViewHolder.subTitle.setText(listData.get(i).getimage_sub_title());
            // Both views carry the full description as their tag.
            noticeViewHolder.title.setTag(listData.get(this.position).getImage_name());
            noticeViewHolder.subTitle.setTag(listData.get(this.position).getImage_name());
            // The title and the subtitle each get their own listener class, and a new pair is made
            // on every bind.
            noticeViewHolder.title.setOnClickListener(new TitleDescriptionClickListener(this,noticeViewHolder));
            noticeViewHolder.subTitle.setOnClickListener(new ContentDescriptionClickListener(this,noticeViewHolder));

        }

        @Override
        public int getItemCount() {
            return listData.size();
        }

        public NoticeAdapter(ArrayList<CreateList> content){
            listData=content;
        }

        public class NoticeViewHolder extends RecyclerView.ViewHolder{
            public TextView title;
            public TextView subTitle;

            public NoticeViewHolder(View v){
                super(v);
                title=(TextView)v.findViewById(R.id.tv_subject_name);
                subTitle=(TextView)v.findViewById(R.id.tv_subject_abbr );
            }
        }

    }
    /**
     * Stores the notices produced by gson.fromJson from content. Any failure, including from
     * saving, is only reported as a toast ending in " : Notices".
     */
    public static void importNotices(ViewNotices activity,String content){
        String toastMessage;
        Gson gson=new Gson();
        NoticeInfo[] notice;
        // The DAO is opened before the try so that the close after it runs whether saving succeeds
        // or fails.
        NoticeDao noticeDao = new NoticeDao(activity.getBaseContext());
        try{
            // Gson returns null for empty content, and that null is passed on to saveNotices
            // unchanged.
            notice=gson.fromJson(content,NoticeInfo[].class);
            noticeDao.saveNotices(notice);
            toastMessage = "Processed : Notices";
            Toast.makeText(activity.getBaseContext(),toastMessage, Toast.LENGTH_LONG).show();
        }catch (Exception e){
            toastMessage=e.getMessage() + " : Notices";
            Toast.makeText(activity.getBaseContext(),toastMessage, Toast.LENGTH_LONG).show();
        }
        noticeDao.close();


    }

}
