// Stand-in for AndroidX emoji2's EmojiCompat.InitCallback under its shrunk name (compile-only).
package init;

public interface ChallengeCallback {
    void onInitialized();

    void onInitFailed();
}
