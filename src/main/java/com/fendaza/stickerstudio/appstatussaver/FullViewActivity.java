/*
 * Shows a list of status files full screen in a pager, starting at a chosen index. Both come from
 * the launching intent under "ImageDataFile" and "Position". Each of the delete, share, second
 * share and close buttons gets a listener built with this activity. deleteFile removes an entry
 * from the list the adapter was given, refreshes the pager, and leaves the screen once the list is
 * empty.
 */
package com.fendaza.stickerstudio.appstatussaver;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.fendaza.stickerstudio.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.DeleteClickListener;
import unnamed.ShareClickListener;
import unnamed.WhatsAppShareClickListener;
import unnamed.FullViewPagerAdapter;
import unnamed.BaseActivity;
import unnamed.CloseClickListener;

public class FullViewActivity extends BaseActivity {

    /**
     * The adapter is built over this same field, and deleteFile changes it and then notifies the
     * adapter.
     */
    public ArrayList<File> files;
    public int position =0;
    public ViewPager viewPager;
    public FullViewActivity activity;
    public ImageView deleteButton, shareButton,whatsAppShareButton, closeButton;
    public FullViewPagerAdapter adapter;
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar home item leads to back navigation. Every item still reaches the
            // superclass handler afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_full_view);
        this.activity=this;
        // With no extras, files stays null and the pager opens at index 0.
        if (getIntent().getExtras()!=null){
            files= (ArrayList<File>) getIntent().getSerializableExtra("ImageDataFile");
            position = getIntent().getIntExtra("Position",0);
        }
        viewPager=findViewById(R.id.vp_view);
        deleteButton=findViewById(R.id.imDelete);
        shareButton=findViewById(R.id.imShare);
        whatsAppShareButton=findViewById(R.id.imWhatsAppShare);
        closeButton=findViewById(R.id.imClose);

        adapter = new FullViewPagerAdapter(activity, files,this);
        viewPager.setAdapter(adapter);
        // This is set after setAdapter so that the index applies to a pager that already has
        // pages.
        viewPager.setCurrentItem(position);

        deleteButton.setOnClickListener(new DeleteClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
        whatsAppShareButton.setOnClickListener(new WhatsAppShareClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));

    }

    /**
     * The position must be a valid index, because ArrayList.remove throws for anything outside
     * 0..size-1. With three files, deleting index 2 leaves two files.
     */
    public void deleteFile(int position) {
        files.remove(position);
        adapter.notifyDataSetChanged();
        Toast toast = Toast.makeText(activity, getResources().getString(R.string.file_deleted), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // Once the last file is removed there is nothing left to show, so the screen closes.
        if (files.size() == 0) onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.activity = this;
    }
}
