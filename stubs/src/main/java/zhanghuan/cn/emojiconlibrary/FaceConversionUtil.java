package zhanghuan.cn.emojiconlibrary;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import com.example.administrator.redpacket.R;
import java.util.ArrayList;
import java.util.List;

/** Replacement for the emojicon library (not served): pages of single-character emoji, each page ending with a delete key. */
public class FaceConversionUtil {
    private static final String EMOJI = "☺☹☀☁☂☃★☆♥♡☕✈⚽⚾⛄✨❤☎✉⚡";
    private static final int PAGE_SIZE = 20;
    private static FaceConversionUtil instance;
    public List<List<ChatEmoji>> emojiLists = new ArrayList<>();

    private FaceConversionUtil() {
        for (int start = 0; start < EMOJI.length(); start += PAGE_SIZE) {
            List<ChatEmoji> page = new ArrayList<>();
            for (int i = start; i < Math.min(start + PAGE_SIZE, EMOJI.length()); i++) page.add(new ChatEmoji(0, EMOJI.substring(i, i + 1)));
            page.add(new ChatEmoji(R.drawable.face_del_icon, ""));
            emojiLists.add(page);
        }
    }

    public static synchronized FaceConversionUtil getInstace() {
        if (instance == null) instance = new FaceConversionUtil();
        return instance;
    }

    /** The character to insert; a drawable id other than 0 is shown as its image. */
    public SpannableString addFace(Context context, int id, String character) {
        SpannableString s = new SpannableString(character);
        if (id != 0) s.setSpan(new ImageSpan(context, id), 0, character.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** Emoji are plain characters, so the text shows as it is. */
    public SpannableString getExpressionString(Context context, CharSequence str) { return new SpannableString(str == null ? "" : str); }
}
