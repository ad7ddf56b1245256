package notices.ui;

import android.content.Intent;
import android.view.View;

import org.valdafen.eschool_teacher.Transaction.Notices.ViewNoticeDescription;
import org.valdafen.eschool_teacher.Transaction.Notices.ViewNotices;

public class TitleDescriptionClickListener implements View.OnClickListener {

    public final ViewNotices.NoticeAdapter holder;
    public final ViewNotices.NoticeAdapter.NoticeViewHolder item;

    public TitleDescriptionClickListener(ViewNotices.NoticeAdapter holder, ViewNotices.NoticeAdapter.NoticeViewHolder item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Opens the description screen with the title view's tag as its text. That tag must be
        // set, or toString throws on null.
        Intent intent = new Intent(holder.notices.getBaseContext(), ViewNoticeDescription.class);
        intent.putExtra("Description", item.title.getTag().toString());
        holder.notices.startActivity(intent);
    }
}
