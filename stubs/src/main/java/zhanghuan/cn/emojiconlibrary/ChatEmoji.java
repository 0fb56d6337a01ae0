package zhanghuan.cn.emojiconlibrary;

/** Replacement for the emojicon library (not served): one emoji; id is a drawable (0 for a plain character). */
public class ChatEmoji {
    private final int id;
    private final String character;

    public ChatEmoji(int id, String character) { this.id = id; this.character = character; }

    public int getId() { return id; }

    public String getCharacter() { return character; }
}
