package notices.ui;

import android.content.Intent;
import android.view.View;

import org.valdafen.eschool_teacher.Transaction.Notices.ViewNoticeDescription;
import org.valdafen.eschool_teacher.Transaction.Notices.ViewNotices;

public class ContentDescriptionClickListener implements View.OnClickListener {

    public final ViewNotices.NoticeAdapter holder;
    public final ViewNotices.NoticeAdapter.NoticeViewHolder item;

    public ContentDescriptionClickListener(ViewNotices.NoticeAdapter holder, ViewNotices.NoticeAdapter.NoticeViewHolder item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Same as the title click, but passes the subject abbreviation view's tag under the same
        // "Description" key. That tag must not be null.
        Intent intent = new Intent(holder.notices.getBaseContext(), ViewNoticeDescription.class);
        intent.putExtra("Description", item.subTitle.getTag().toString());
        holder.notices.startActivity(intent);
    }
}
