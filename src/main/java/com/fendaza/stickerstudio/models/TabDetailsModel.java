/*
 * Pairs a tab title with its fragment; both fields are public and are set only by the constructor
 * here.
 */
package com.fendaza.stickerstudio.models;

import androidx.fragment.app.Fragment;

/**
 * A pager tab: its title and the fragment shown under it.
 */
public class TabDetailsModel {
    public String title;
    public Fragment fragment;

    public TabDetailsModel(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }
}
