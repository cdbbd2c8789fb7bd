/*
 * Shows one emoji's GIF in a popup with a transparent background, placed with top and
 * horizontal-center gravity. showEmoji hides the image first. It then loads the GIF from the local
 * emoji cache, or downloads it through the emoji repository when it is not cached. The view
 * becomes visible only once a file is available.
 */
package chat.view;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import app.emoji.EmojiCache;
import app.request.EmojiRepository;
import app.request.FileCallback;

import chat.entity.SMEmoji.SMEmoji;

import com.sssp.sjchat.R;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

import razerdp.basepopup.BasePopupWindow;

public class ChatEmojiPopupWindow extends BasePopupWindow {

    private GifImageView emojiGif;

    public ChatEmojiPopupWindow(Context context) {
        super(context);
        setContentView(createPopupById(R.layout.layout_sj_chat_emoji_popup_item));
        emojiGif = (GifImageView) findViewById(R.id.emoji_popup_gif);
        // A color of 0 is fully transparent in ARGB, so only the GIF shows.
        setBackgroundColor(0);
        setPopupGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    public void showEmoji(SMEmoji emoji) {
        if (emojiGif == null) {
            return;
        }
        // Hidden first so that the previous emoji's GIF is not shown while a new one loads; it
        // stays hidden if the download fails.
        emojiGif.setVisibility(View.GONE);
        if (!EmojiCache.isCached(emoji.getGif())) {
            // 下载远程资源
            EmojiRepository.getInstance().downloadFile(emoji.getGif(), new FileCallback() {
                @Override
                public void onFile(int code, File result) {
                    // Only code 0 counts as success; any other code leaves the image hidden.
                    if (code == 0) {
                        emojiGif.setImageURI(Uri.fromFile(result));
                        emojiGif.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // 如果本地存在代表以前下载过
            File file = new File(EmojiCache.getCachePath(emoji.getGif()));
            emojiGif.setImageURI(Uri.fromFile(file));
            emojiGif.setVisibility(View.VISIBLE);
        }
    }
}
