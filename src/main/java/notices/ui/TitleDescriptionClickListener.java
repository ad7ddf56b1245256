/*
 * Opens the notice description screen when a notice's title is clicked. It passes the text stored
 * in the title's tag as the "Description" extra, started from the adapter's activity.
 */
package notices.ui;

import android.content.Intent;
import android.view.View;

import org.valdafen.eschool_teacher.Transaction.Notices.ViewNoticeDescription;
import org.valdafen.eschool_teacher.Transaction.Notices.ViewNotices;

public class TitleDescriptionClickListener implements View.OnClickListener {

    public final ViewNotices.NoticeAdapter adapter;
    public final ViewNotices.NoticeAdapter.NoticeViewHolder holder;

    public TitleDescriptionClickListener(ViewNotices.NoticeAdapter adapter, ViewNotices.NoticeAdapter.NoticeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.notices.getBaseContext(), ViewNoticeDescription.class);
        // The title must be tagged before a click, since a null tag makes toString() throw.
        intent.putExtra("Description", holder.title.getTag().toString());
        adapter.notices.startActivity(intent);
    }
}
