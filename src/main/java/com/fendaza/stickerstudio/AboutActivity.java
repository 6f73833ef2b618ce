/*
 * Shows a help screen with a toolbar, a fixed version label and two vertical lists of help steps:
 * seven for getting stickers and fourteen for making them. All setup happens in onCreate. Each
 * list is filled with HelpItem entries, each pairing a string with a drawable. Each list then gets
 * its own HelpItemAdapter and vertical LinearLayoutManager. Clicks on the profile area and the
 * back control go to listener objects that are given this activity.
 */
package com.fendaza.stickerstudio;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.stickerstudio.models.HelpItem;

import java.util.ArrayList;

import unnamed.BackButtonListener;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.HelpItemAdapter;
import unnamed.ProfileClickListener;

public class AboutActivity extends AppCompatActivity {

    /**
     * Each list keeps its view, adapter and layout manager in fields; all are assigned only in
     * onCreate, so they are null before it runs.
     */
    public RecyclerView gettingStickersList;
    public RecyclerView.Adapter gettingStickersAdapter;
    public RecyclerView.LayoutManager gettingStickersLayoutManager;
    public RecyclerView creatingStickerList;
    public RecyclerView.Adapter creatingStickerAdapter;
    public RecyclerView.LayoutManager creatingStickerLayoutManager;
    public TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the first layout pass already uses it;
        // FLAG_LAYOUT_NO_LIMITS lets the window extend outside the screen bounds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Goes through the AppCompat delegate so the toolbar from the layout becomes this
        // activity's action bar.
        getDelegate().setSupportActionBar(toolbar);
        versionText = findViewById(R.id.appAboutVersion);

        // Fixed text rather than a value read at runtime, so it has to be edited by hand;
        // MainActivity writes the same number into its own label.
        versionText.setText("5.5");

        findViewById(R.id.profileDetailsLayout).setOnClickListener(new ProfileClickListener(this));
        findViewById(R.id.go_back).setOnClickListener(new BackButtonListener(this));
        // The order of the adds is the order shown on screen. Each entry pairs a string and a
        // drawable with the same step number, so adding a step means adding both resources and one
        // more add here.
        ArrayList<HelpItem> gettingStickersItems = new ArrayList<>();
        gettingStickersItems.add(new HelpItem(getString(R.string.how_to_use_line1), R.drawable.how_to_use_line1));
        gettingStickersItems.add(new HelpItem(getString(R.string.how_to_use_line2), R.drawable.how_to_use_line2));
        gettingStickersItems.add(new HelpItem(getString(R.string.how_to_use_line3), R.drawable.how_to_use_line3));
        gettingStickersItems.add(new HelpItem(getString(R.string.how_to_use_line4), R.drawable.how_to_use_line4));
        gettingStickersItems.add(new HelpItem(getString(R.string.how_to_use_line5), R.drawable.how_to_use_line5));
        gettingStickersItems.add(new HelpItem(getString(R.string.how_to_use_line6), R.drawable.how_to_use_line6));
        gettingStickersItems.add(new HelpItem(getString(R.string.how_to_use_line7), R.drawable.how_to_use_line7));
        gettingStickersList = findViewById(R.id.about_getting_stickers_list);
        // Fixed size lets RecyclerView skip relayout of its own bounds when items change; the
        // lists here are never changed after setup.
        gettingStickersList.setHasFixedSize(true);
        // Keeps the list view itself from taking focus.
        gettingStickersList.setFocusable(false);
        gettingStickersAdapter = new HelpItemAdapter(gettingStickersItems);
        // Vertical and not reversed, so step 1 is at the top.
        gettingStickersLayoutManager = new LinearLayoutManager(AboutActivity.this, LinearLayoutManager.VERTICAL, false);
        gettingStickersList.setLayoutManager(gettingStickersLayoutManager);
        gettingStickersList.setAdapter(gettingStickersAdapter);
        // Same pattern as the first list, with fourteen steps and its own adapter and layout
        // manager.
        ArrayList<HelpItem> creatingStickerItems = new ArrayList<>();
        creatingStickerItems.add(new HelpItem(getString(R.string.how_to_use_sticker_maker_line1), R.drawable.how_to_use_sticker_maker_line1));
        creatingStickerItems.add(new HelpItem(getString(R.string.how_to_use_sticker_maker_line2), R.drawable.how_to_use_sticker_maker_line2));
        creatingStickerItems.add(new HelpItem(getString(R.string.how_to_use_sticker_maker_line3), R.drawable.how_to_use_sticker_maker_line3));
        creatingStickerItems.add(new HelpItem(getString(R.string.how_to_use_sticker_maker_line4), R.drawable.how_to_use_sticker_maker_line4));
        creatingStickerItems.add(new HelpItem(getString(R.string.how_to_use_sticker_maker_line5), R.drawable.how_to_use_sticker_maker_line5));
        creatingStickerItems.add(new HelpItem(getString(R.string.how_to_use_sticker_maker_line6), R.drawable.how_to_use_sticker_maker_line6));
        creatingStickerItems.add(new HelpItem(getString(R.string.how_to_use_sticker_maker_line7), R.drawable.how_to_use_sticker_maker_line7));
        creatingStickerItems.add(new HelpItem(getString(R.string.how_to_use_sticker_maker_line8), R.drawable.how_to_use_sticker_maker_line8));
        creatingStickerItems.add(new HelpItem(getString(R.string.how_to_use_sticker_maker_line9), R.drawable.how_to_use_sticker_maker_line9));
        creatingStickerItems.add(new HelpItem(getString(R.string.how_to_use_sticker_maker_line10), R.drawable.how_to_use_sticker_maker_line10));
        creatingStickerItems.add(new HelpItem(getString(R.string.how_to_use_sticker_maker_line11), R.drawable.how_to_use_sticker_maker_line11));
        creatingStickerItems.add(new HelpItem(getString(R.string.how_to_use_sticker_maker_line12), R.drawable.how_to_use_sticker_maker_line12));
        creatingStickerItems.add(new HelpItem(getString(R.string.how_to_use_sticker_maker_line13), R.drawable.how_to_use_sticker_maker_line13));
        creatingStickerItems.add(new HelpItem(getString(R.string.how_to_use_sticker_maker_line14), R.drawable.how_to_use_sticker_maker_line14));
        creatingStickerList = findViewById(R.id.about_creating_sticker_list);
        creatingStickerList.setHasFixedSize(true);
        creatingStickerList.setFocusable(false);
        creatingStickerAdapter = new HelpItemAdapter(creatingStickerItems);
        creatingStickerLayoutManager = new LinearLayoutManager(AboutActivity.this, LinearLayoutManager.VERTICAL, false);
        creatingStickerList.setLayoutManager(creatingStickerLayoutManager);
        creatingStickerList.setAdapter(creatingStickerAdapter);
    }
}
