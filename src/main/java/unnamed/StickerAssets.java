package unnamed;

import android.content.Context;

import com.fendaza.stickerstudio.R;

import java.util.ArrayList;
import java.util.List;

/** What the sticker editor offers: fonts (in assets), colours and decorations. */
public class StickerAssets {

    /** Colour resources of the text and brush palettes. */
    public static Integer[] colors = {
            R.color.sticker_white, R.color.sticker_black, R.color.sticker_red, R.color.sticker_orange,
            R.color.sticker_yellow, R.color.sticker_green, R.color.sticker_blue, R.color.sticker_purple,
            R.color.sticker_pink, R.color.sticker_brown
    };

    /** A decoration is a drawable the editor adds as an image. */
    public static class Decoration {
        private final int drawableId;

        public Decoration(int drawableId) {
            this.drawableId = drawableId;
        }

        public int getDrawableId() {
            return drawableId;
        }
    }

    public static List<Decoration> decorations() {
        List<Decoration> decorations = new ArrayList<>();
        for (int id : new int[]{R.drawable.decoration_circle, R.drawable.decoration_square,
                R.drawable.decoration_triangle, R.drawable.decoration_diamond}) {
            decorations.add(new Decoration(id));
        }
        return decorations;
    }

    /** Asset paths of the fonts named in font_array. */
    public static List<String> fonts(Context context) {
        List<String> fonts = new ArrayList<>();
        for (String name : context.getResources().getStringArray(R.array.font_array)) {
            fonts.add("fonts/" + name);
        }
        return fonts;
    }

    /** The emoticons block of Unicode, U+1F600 to U+1F64F. */
    public static List<String> emojis() {
        List<String> emojis = new ArrayList<>();
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            emojis.add(new String(Character.toChars(codePoint)));
        }
        return emojis;
    }
}
