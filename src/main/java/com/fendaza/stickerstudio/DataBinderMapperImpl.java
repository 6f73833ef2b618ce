/*
 * Maps layout resources to their data-binding classes for the binding framework. layoutIdMap turns
 * a resource id into a local code from 1 to 11. getDataBinder switches on that code and checks the
 * root view's tag against "layout/<name>_0" before building the matching binding.
 * InnerLayoutIdLookup goes the other way, from tag to resource id. The two tables and the switch
 * must list the same eleven layouts, so a new bound layout needs an entry in all three. Bindings
 * from the base adapters library are reached through collectDependencies.
 */
package com.fendaza.stickerstudio;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityFullViewBindingImpl;
import unnamed.FragmentHistoryListBindingImpl;
import unnamed.FragmentWhatsappStatusListBindingImpl;
import unnamed.ItemExploreInnerListBindingImpl;
import unnamed.ItemExploreinneritemgridadapterBindingImpl;
import unnamed.ItemExplorelistBindingImpl;
import unnamed.ItemFileViewBindingImpl;
import unnamed.ItemInstaStoryUserListBindingImpl;
import unnamed.ItemWhatsappStatusViewBindingImpl;
import unnamed.VtActivityVideoSelectBindingImpl;
import unnamed.VtActivityVideoTrimBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Small fixed codes that the switch in getDataBinder uses as case labels; layoutIdMap links
     * each one to its R.layout id.
     */
    private static final int LAYOUT_ACTIVITYFULLVIEW = 1;
    private static final int LAYOUT_FRAGMENTHISTORYLIST = 2;
    private static final int LAYOUT_FRAGMENTWHATSAPPSTATUSLIST = 3;
    private static final int LAYOUT_ITEMEXPLOREINNERLIST = 4;
    private static final int LAYOUT_ITEMEXPLOREINNERITEMGRIDADAPTER = 5;
    private static final int LAYOUT_ITEMEXPLORELIST = 6;
    private static final int LAYOUT_ITEMFILEVIEW = 7;
    private static final int LAYOUT_ITEMINSTASTORYUSERLIST = 8;
    private static final int LAYOUT_ITEMWHATSAPPSTATUSVIEW = 9;
    private static final int LAYOUT_VTACTIVITYVIDEOSELECT = 10;
    private static final int LAYOUT_VTACTIVITYVIDEOTRIM = 11;

	/**
	 * Values are 1 to 11. SparseIntArray.get returns 0 for a missing key, so every value must stay
	 * above 0 for the check in getDataBinder to tell registered layouts apart.
	 */
	public static final SparseIntArray layoutIdMap = new SparseIntArray(11);
	static {
		// Runs once, when the class is loaded, before any lookup can happen.
		layoutIdMap.put(R.layout.activity_full_view, LAYOUT_ACTIVITYFULLVIEW);
        layoutIdMap.put(R.layout.fragment_history_list, LAYOUT_FRAGMENTHISTORYLIST);
        layoutIdMap.put(R.layout.fragment_whatsapp_status_list, LAYOUT_FRAGMENTWHATSAPPSTATUSLIST);
        layoutIdMap.put(R.layout.item_explore_inner_list, LAYOUT_ITEMEXPLOREINNERLIST);
        layoutIdMap.put(R.layout.item_exploreinneritemgridadapter, LAYOUT_ITEMEXPLOREINNERITEMGRIDADAPTER);
        layoutIdMap.put(R.layout.item_explorelist, LAYOUT_ITEMEXPLORELIST);
        layoutIdMap.put(R.layout.item_file_view, LAYOUT_ITEMFILEVIEW);
        layoutIdMap.put(R.layout.item_insta_story_user_list, LAYOUT_ITEMINSTASTORYUSERLIST);
        layoutIdMap.put(R.layout.item_whatsapp_status_view, LAYOUT_ITEMWHATSAPPSTATUSVIEW);
        layoutIdMap.put(R.layout.vt_activity_video_select, LAYOUT_VTACTIVITYVIDEOSELECT);
        layoutIdMap.put(R.layout.vt_activity_video_trim, LAYOUT_VTACTIVITYVIDEOTRIM);
	}

	@Override
	public List<DataBinderMapper> collectDependencies() {
		// Other mappers the framework also consults; only the base adapters mapper is listed,
		// hence capacity 1.
		ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
		result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		return result;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
	    // An unregistered layout id gives 0, skips the whole block and returns null.
	    int localizedLayoutId = layoutIdMap.get(layoutId);
	    if(localizedLayoutId > 0) {
	        // The generated root tag is what tells which binding to build, so a registered layout
	        // whose root has no tag cannot be bound and fails at once.
	        final Object tag = view.getTag();
	        if(tag == null) {
	            throw new RuntimeException("view must have a tag");
	        }
	        switch(localizedLayoutId) {
	            case  LAYOUT_ACTIVITYFULLVIEW: {
	                // The tag is compared with String.equals, so a tag that is not a String never
	                // matches and ends in the exception below.
	                if ("layout/activity_full_view_0".equals(tag)) {
	                    return new ActivityFullViewBindingImpl(bindingComponent, view);
	                }
	                // Reached when the view's tag names a different layout. For example, a root
	                // tagged "layout/item_file_view_0" passed with R.layout.activity_full_view
	                // throws here.
	                throw new IllegalArgumentException("The tag for activity_full_view is invalid. Received: " + tag);
	            }
	            case  LAYOUT_FRAGMENTHISTORYLIST: {
	                if ("layout/fragment_history_list_0".equals(tag)) {
	                    return new FragmentHistoryListBindingImpl(bindingComponent, view);
	                }
	                throw new IllegalArgumentException("The tag for fragment_history_list is invalid. Received: " + tag);
	            }
	            case  LAYOUT_FRAGMENTWHATSAPPSTATUSLIST: {
	                if ("layout/fragment_whatsapp_status_list_0".equals(tag)) {
	                    return new FragmentWhatsappStatusListBindingImpl(bindingComponent, view);
	                }
	                throw new IllegalArgumentException("The tag for fragment_whatsapp_status_list is invalid. Received: " + tag);
	            }
	            case  LAYOUT_ITEMEXPLOREINNERLIST: {
	                if ("layout/item_explore_inner_list_0".equals(tag)) {
	                    return new ItemExploreInnerListBindingImpl(bindingComponent, view);
	                }
	                throw new IllegalArgumentException("The tag for item_explore_inner_list is invalid. Received: " + tag);
	            }
	            case  LAYOUT_ITEMEXPLOREINNERITEMGRIDADAPTER: {
	                if ("layout/item_exploreinneritemgridadapter_0".equals(tag)) {
	                    return new ItemExploreinneritemgridadapterBindingImpl(bindingComponent, view);
	                }
	                throw new IllegalArgumentException("The tag for item_exploreinneritemgridadapter is invalid. Received: " + tag);
	            }
	            case  LAYOUT_ITEMEXPLORELIST: {
	                if ("layout/item_explorelist_0".equals(tag)) {
	                    return new ItemExplorelistBindingImpl(bindingComponent, view);
	                }
	                throw new IllegalArgumentException("The tag for item_explorelist is invalid. Received: " + tag);
	            }
	            case  LAYOUT_ITEMFILEVIEW: {
	                if ("layout/item_file_view_0".equals(tag)) {
	                    return new ItemFileViewBindingImpl(bindingComponent, view);
	                }
	                throw new IllegalArgumentException("The tag for item_file_view is invalid. Received: " + tag);
	            }
	            case  LAYOUT_ITEMINSTASTORYUSERLIST: {
	                if ("layout/item_insta_story_user_list_0".equals(tag)) {
	                    return new ItemInstaStoryUserListBindingImpl(bindingComponent, view);
	                }
	                throw new IllegalArgumentException("The tag for item_insta_story_user_list is invalid. Received: " + tag);
	            }
	            case  LAYOUT_ITEMWHATSAPPSTATUSVIEW: {
	                if ("layout/item_whatsapp_status_view_0".equals(tag)) {
	                    return new ItemWhatsappStatusViewBindingImpl(bindingComponent, view);
	                }
	                throw new IllegalArgumentException("The tag for item_whatsapp_status_view is invalid. Received: " + tag);
	            }
	            case  LAYOUT_VTACTIVITYVIDEOSELECT: {
	                if ("layout/vt_activity_video_select_0".equals(tag)) {
	                    return new VtActivityVideoSelectBindingImpl(bindingComponent, view);
	                }
	                throw new IllegalArgumentException("The tag for vt_activity_video_select is invalid. Received: " + tag);
	            }
	            case  LAYOUT_VTACTIVITYVIDEOTRIM: {
	                if ("layout/vt_activity_video_trim_0".equals(tag)) {
	                    return new VtActivityVideoTrimBindingImpl(bindingComponent, view);
	                }
	                throw new IllegalArgumentException("The tag for vt_activity_video_trim is invalid. Received: " + tag);
	            }
	        }
	    }
	    // Only unregistered layouts get here; every registered code either returns a binding or
	    // throws.
	    return null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
	    // A null or empty array returns null before any lookup, so views[0] below is always
	    // present.
	    if(views == null || views.length == 0) {
	        return null;
	    }
	    int localizedLayoutId = layoutIdMap.get(layoutId);
	    if(localizedLayoutId > 0) {
	        // Only the first view's tag is checked; the other views in the array are not read.
	        final Object tag = views[0].getTag();
	        if(tag == null) {
	            throw new RuntimeException("view must have a tag");
	        }
	    }
	    // Returns null in every case that does not throw.
	    return null;
	}

	/**
	 * The layout whose root carries the given "layout/<name>_0" tag, or 0.
	 */
	@Override
	public int getLayoutId(String tag) {
		// A null tag maps to 0, the same as an unknown tag.
		if (tag == null) {
			return 0;
		}
		// For example, "layout/item_file_view_0" gives R.layout.item_file_view, and any tag not in
		// the table gives null and then 0.
		Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
		return layoutId == null ? 0 : layoutId;
	}

	/**
	 * No layout here declares variables, so the only BR id is _all.
	 */
	@Override
	public String convertBrIdToString(int localId) {
		// For example, convertBrIdToString(0) gives "_all", and 1 or any other id gives null.
		return localId == 0 ? "_all" : null;
	}

	/**
	 * A nested holder, so sKeys is built on the first getLayoutId call rather than when the outer
	 * class loads.
	 */
	private static class InnerLayoutIdLookup {
		/**
		 * Keys are root tags in the "layout/<name>_0" form; values are the matching R.layout ids,
		 * the reverse of layoutIdMap.
		 */
		static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);
		static {
			sKeys.put("layout/activity_full_view_0", R.layout.activity_full_view);
			sKeys.put("layout/fragment_history_list_0", R.layout.fragment_history_list);
			sKeys.put("layout/fragment_whatsapp_status_list_0", R.layout.fragment_whatsapp_status_list);
			sKeys.put("layout/item_explore_inner_list_0", R.layout.item_explore_inner_list);
			sKeys.put("layout/item_exploreinneritemgridadapter_0", R.layout.item_exploreinneritemgridadapter);
			sKeys.put("layout/item_explorelist_0", R.layout.item_explorelist);
			sKeys.put("layout/item_file_view_0", R.layout.item_file_view);
			sKeys.put("layout/item_insta_story_user_list_0", R.layout.item_insta_story_user_list);
			sKeys.put("layout/item_whatsapp_status_view_0", R.layout.item_whatsapp_status_view);
			sKeys.put("layout/vt_activity_video_select_0", R.layout.vt_activity_video_select);
			sKeys.put("layout/vt_activity_video_trim_0", R.layout.vt_activity_video_trim);
		}
	}
}
