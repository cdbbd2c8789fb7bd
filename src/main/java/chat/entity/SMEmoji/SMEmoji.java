package chat.entity.SMEmoji;

import java.io.Serializable;

/**
 * Describes one rendition of an emoji in animated and still forms. For each, the gif and webp
 * fields hold parallel variants. The h and w fields are plain ints, so they default to 0 when
 * absent.
 */
public class SMEmoji implements Serializable {
    private String gif;
    private String gif_still;
    private int h;
    private int w;
    private String webp;
    private String webp_still;

    public String getGif() {
        return gif;
    }

    public String getGif_still() {
        return gif_still;
    }

    public int getH() {
        return h;
    }

    public int getW() {
        return w;
    }

    public String getWebp() {
        return webp;
    }

    public String getWebp_still() {
        return webp_still;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public void setGif_still(String gif_still) {
        this.gif_still = gif_still;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setWebp(String webp) {
        this.webp = webp;
    }

    public void setWebp_still(String webp_still) {
        this.webp_still = webp_still;
    }
}
