/*
 * Opens the notice description screen when a notice's subtitle is clicked. It passes the text
 * stored in that subtitle's tag as the "Description" extra, and the adapter's activity serves both
 * as the intent's context and as the starter.
 */
package notices.ui;

import android.content.Intent;
import android.view.View;

import org.valdafen.eschool_teacher.Transaction.Notices.ViewNoticeDescription;
import org.valdafen.eschool_teacher.Transaction.Notices.ViewNotices;

public class ContentDescriptionClickListener implements View.OnClickListener {

    public final ViewNotices.NoticeAdapter adapter;
    public final ViewNotices.NoticeAdapter.NoticeViewHolder holder;

    public ContentDescriptionClickListener(ViewNotices.NoticeAdapter adapter, ViewNotices.NoticeAdapter.NoticeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.notices.getBaseContext(), ViewNoticeDescription.class);
        // The subtitle must carry a tag before any click, since a null tag makes toString() throw
        // here.
        intent.putExtra("Description", holder.subTitle.getTag().toString());
        adapter.notices.startActivity(intent);
    }
}
