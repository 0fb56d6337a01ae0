package zhanghuan.cn.emojiconlibrary;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.List;

/** Replacement for the emojicon library (not served): grid cells of one emoji page. */
public class FaceAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChatEmoji> data;

    public FaceAdapter(Context context, List<ChatEmoji> data) { this.context = context; this.data = data; }

    @Override public int getCount() { return data.size(); }

    @Override public Object getItem(int position) { return data.get(position); }

    @Override public long getItemId(int position) { return position; }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ChatEmoji emoji = data.get(position);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        View v;
        if (emoji.getId() != 0) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setImageResource(emoji.getId());
            v = iv;
        } else {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(24);
            tv.setText(emoji.getCharacter());
            v = tv;
        }
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        return v;
    }
}
