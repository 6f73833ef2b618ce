package zztmpdetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import androidx.test.core.app.ApplicationProvider;
import com.fendaza.stickerstudio.appstickerpacks.StickerPackDetailsActivity;
import com.fendaza.stickerstudio.models.StickerPack;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import unnamed.StickerPackRepository;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpDetailsShotTest {
    @Test
    public void shot() throws Exception {
        Context ctx = ApplicationProvider.getApplicationContext();
        StickerPackRepository.loadStickerPacks(ctx);
        File f = new File(ctx.getCacheDir(), "x.png");
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888); b.eraseColor(Color.BLUE);
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        StickerPack p = new StickerPack("p1", "Cats", "Ann", Uri.fromFile(f), "", "", "", "", false, ctx.getFilesDir(), ctx.getContentResolver(), false);
        for (int i = 0; i < 3; i++) p.addStickerOnSpecificPos(Uri.fromFile(f), ctx.getFilesDir(), ctx.getContentResolver(), i);
        StickerPackRepository.stickerPacks.add(p);
        StickerPackDetailsActivity a = Robolectric.buildActivity(StickerPackDetailsActivity.class,
                new Intent(ctx, StickerPackDetailsActivity.class).putExtra("sticker_pack", "p1").putExtra("show_up_button", true)).setup().get();
        for (int i = 0; i < 100; i++) { Thread.sleep(10); ShadowLooper.idleMainLooper(); }
        View decor = a.getWindow().getDecorView();
        int w = 540, h = 960;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        for (int i = 0; i < 100; i++) { Thread.sleep(10); ShadowLooper.idleMainLooper(); }
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        try (FileOutputStream fos = new FileOutputStream("/tmp/details/shot.png")) { bmp.compress(Bitmap.CompressFormat.PNG, 100, fos); }
    }
}
