/*
 * Checks FragmentWhatsAppStatusSaver and FullViewActivity under Robolectric using real files in
 * the StatusFolders directories. Before each test, external storage is pointed at
 * StatusFolders.root and the two status folders and the saved folder are emptied. Three media
 * files and a .nomedia file are then written with fixed timestamps, so list contents and order are
 * predictable. The list helper switches the pager to a page and lays out that page's RecyclerView.
 * fullView starts the viewer directly with a file list and a position.
 */
package com.fendaza.stickerstudio.appstatussaver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.stickerstudio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.StatusFolders;
import unnamed.StatusListFragment;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * These are the files written in putStatuses; tests compare lists against them and check
     * whether they still exist after a delete.
     */
    File a, b, c;

    @Before
    public void putStatuses() throws Exception {
        // Pointing external storage at StatusFolders.root keeps the app's folder lookups inside
        // the directories this class writes.
        ShadowEnvironment.setExternalStorageDirectory(StatusFolders.root.toPath());
        for (File dir : Arrays.asList(StatusFolders.statusDirs[0], StatusFolders.statusDirs[1], StatusFolders.savedDir)) {
            dir.mkdirs();
            // Old files are removed so counts and order depend only on the files written below.
            for (File f : dir.listFiles()) f.delete();
        }
        // before Android 11 WhatsApp keeps statuses in one folder, from Android 11 on in the other
        a = write(StatusFolders.statusDirs[1], "a.jpg", 3000);
        b = write(StatusFolders.statusDirs[0], "b.jpg", 2000);
        c = write(StatusFolders.statusDirs[1], "c.mp4", 1000);
        write(StatusFolders.statusDirs[1], ".nomedia", 500);
    }

    File write(File dir, String name, long time) throws Exception {
        File f = new File(dir, name);
        // Each file holds its own name as bytes, so a copy can be checked by its content.
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(name.getBytes()); }
        f.setLastModified(time);
        return f;
    }

    RecyclerView list(FragmentWhatsAppStatusSaver saver, int page) {
        // Selecting the page and idling lets the pager create that page's fragment before it is
        // taken from pagerAdapter. The 900 by 900 layout then gives the list holders to find.
        saver.viewPager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = ((StatusListFragment) saver.pagerAdapter.getItem(page)).recyclerView;
        rv.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 900, 900);
        return rv;
    }

    @Test
    public void tabsListStatusesSaveCopiesAndTapOpensFullView() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentWhatsAppStatusSaver saver = new FragmentWhatsAppStatusSaver();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, saver).commitNow();
        // Three tabs, the third labelled as the saved tab.
        assertEquals(3, saver.tabLayout.getTabCount());
        assertEquals(host.getString(R.string.tab_label_saved), saver.tabLayout.getTabAt(2).getText());

        RecyclerView images = list(saver, 0);
        // Page 0 lists the two jpg files from both status folders, a before b by time. Position 1
        // is b, and its save button copies it into savedDir with identical bytes.
        assertEquals(2, images.getAdapter().getItemCount());
        images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imSave).performClick();
        File saved = new File(StatusFolders.savedDir, "b.jpg");
        assertArrayEquals("b.jpg".getBytes(), java.nio.file.Files.readAllBytes(saved.toPath()));
        // the saved copy is shared as a content Uri that reads back its bytes
        FullViewActivity savedView = fullView(0, saved);
        savedView.shareButton.performClick();
        Intent send = shadowOf(savedView).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        try (InputStream in = host.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals("b.jpg".getBytes(), in.readAllBytes());
        }

        // Tapping b opens FullViewActivity with the image list [a, b] and position 1.
        images.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(FullViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("Position", -1));
        assertEquals(Arrays.asList(a, b), open.getSerializableExtra("ImageDataFile"));

        // Page 1 holds only c.mp4, whose item shows the play icon.
        RecyclerView videos = list(saver, 1);
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imPlay).getVisibility());

        // Page 2 lists the one saved copy, and its item has no save button.
        RecyclerView savedList = list(saver, 2);
        assertEquals(1, savedList.getAdapter().getItemCount());
        assertEquals(View.GONE, savedList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imSave).getVisibility());
    }

    FullViewActivity fullView(int position, File... files) {
        // The files go in as an ArrayList, which is Serializable, alongside the start position. An
        // explicit class name in the app's package targets the viewer.
        Intent intent = new Intent().putExtra("ImageDataFile", new ArrayList<>(Arrays.asList(files))).putExtra("Position", position);
        intent.setClassName("com.fendaza.stickerstudio", FullViewActivity.class.getName());
        return Robolectric.buildActivity(FullViewActivity.class, intent).setup().get();
    }

    @Test
    public void fullViewSharesDeletesAndCloses() {
        FullViewActivity view = fullView(1, a, b, c);
        assertEquals(1, view.viewPager.getCurrentItem());

        view.shareButton.performClick();
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fendaza.stickerstudio.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/b.jpg"));

        // The second share button sends ACTION_SEND straight to one fixed package.
        view.whatsAppShareButton.performClick();
        Intent whatsApp = shadowOf(view).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());

        // Deleting the middle file removes it from disk and from view.files, and the viewer stays
        // open. Deleting the only file finishes the activity, and close finishes without touching
        // the file.
        view.deleteButton.performClick();
        assertFalse(b.exists());
        assertEquals(Arrays.asList(a, c), view.files);
        assertFalse(view.isFinishing());

        view = fullView(0, c);
        view.deleteButton.performClick();
        assertFalse(c.exists());
        assertTrue(view.isFinishing());

        view = fullView(0, a);
        view.closeButton.performClick();
        assertTrue(view.isFinishing());
        assertTrue(a.exists());
    }
}
