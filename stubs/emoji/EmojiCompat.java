// Stand-in for androidx.emoji2.text.EmojiCompat (emoji2 needs lifecycle-process 2.4, past the
// build's lifecycle 2.3.1), as the never-constructed EmojiInitTask reads it; compile-only.
package emoji;

public class EmojiCompat {
    public static volatile EmojiCompat sInstance;

    public static EmojiCompat get() {
        // Null before setup, unlike EmojiCompat.get(), which throws.
        return sInstance;
    }

    public void load() {
    }
}
