/*
 * Maps six layout resources to the binding classes that attach to them. getDataBinder turns a
 * layout resource id into a small local number through INTERNAL_LAYOUT_ID_LOOKUP, checks the root
 * view's tag against the expected "layout/<name>_0" string and only then builds the binding.
 * getLayoutId goes the other way, from tag to resource id, through InnerLayoutIdLookup.
 * convertBrIdToString names variable ids. The two layout tables and the switch cases must list the
 * same layouts and tag strings, or a view would resolve in one direction and fail in the other.
 */
package com.raldanix.voicerecorder.voicememos;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.binding.FragmentRecordBindingImpl;
import app.ui.binding.FragmentScheduledRecordingsBindingImpl;
import app.ui.binding.FragmentScheduledRecordingsItemBindingImpl;
import app.ui.binding.ItemRecordBindingImpl;
import app.ui.binding.ListFragmentBindingImpl;
import app.ui.binding.ScheduledRecordingBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, and
     * getDataBinder reads 0 as "not one of these layouts".
     */
    private static final int LAYOUT_ACTIVITYSCHEDULEDRECORDINGDETAILSYAKIN = 1;

    private static final int LAYOUT_FRAGMENTFILEVIEWER = 2;

    private static final int LAYOUT_FRAGMENTFILEVIEWERITEM = 3;

    private static final int LAYOUT_FRAGMENTRECORD = 4;

    private static final int LAYOUT_FRAGMENTSCHEDULEDRECORDINGS = 5;

    private static final int LAYOUT_FRAGMENTSCHEDULEDRECORDINGSITEM = 6;

    /**
     * Sized for the six entries put below; it is filled once, when the class loads, before any
     * lookup can run.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scheduled_recording_details_yakin, LAYOUT_ACTIVITYSCHEDULEDRECORDINGDETAILSYAKIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_viewer, LAYOUT_FRAGMENTFILEVIEWER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_file_viewer_item, LAYOUT_FRAGMENTFILEVIEWERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_record, LAYOUT_FRAGMENTRECORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scheduled_recordings, LAYOUT_FRAGMENTSCHEDULEDRECORDINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scheduled_recordings_item, LAYOUT_FRAGMENTSCHEDULEDRECORDINGSITEM);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The returned list holds one more mapper, from the data binding library's base adapters,
        // for the framework to consult alongside this one.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        // An unknown layout id gives 0 here, which skips the whole block and returns null rather
        // than throwing, so another mapper can be tried.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // A known layout whose view has no tag throws, while a wrong tag throws
            // IllegalArgumentException inside its case with the tag it received.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYSCHEDULEDRECORDINGDETAILSYAKIN: {
                    // The tag is compared by equals on the full string, so
                    // "layout/activity_scheduled_recording_details_yakin_1" would be rejected
                    // here.
                    if ("layout/activity_scheduled_recording_details_yakin_0".equals(tag)) {
                        return new ScheduledRecordingBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_scheduled_recording_details_yakin is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTFILEVIEWER: {
                    if ("layout/fragment_file_viewer_0".equals(tag)) {
                        return new ListFragmentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_file_viewer is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTFILEVIEWERITEM: {
                    if ("layout/fragment_file_viewer_item_0".equals(tag)) {
                        return new ItemRecordBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_file_viewer_item is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTRECORD: {
                    if ("layout/fragment_record_0".equals(tag)) {
                        return new FragmentRecordBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_record is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSCHEDULEDRECORDINGS: {
                    if ("layout/fragment_scheduled_recordings_0".equals(tag)) {
                        return new FragmentScheduledRecordingsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_scheduled_recordings is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTSCHEDULEDRECORDINGSITEM: {
                    if ("layout/fragment_scheduled_recordings_item_0".equals(tag)) {
                        return new FragmentScheduledRecordingsItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_scheduled_recordings_item is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        // A null or empty array returns null before any lookup. Otherwise the tag comes from the
        // first view alone.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // None of the six layouts has a case here, so a known layout whose first view carries
            // a tag also falls through to null.
            switch(localizedLayoutId) {
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // A null tag or one absent from the map both give 0.
        Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id with no entry, for example 2.
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * The variable ids the bindings pass to notifyPropertyChanged and setVariable.
     */
    private static class InnerBrLookup {
        /**
         * Ids 0, 1, 3 and 4 are filled; the capacity of 4 matches those four puts.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(4);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "clickHandler");
            sKeys.put(3, "item");
            sKeys.put(4, "viewModel");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * Keys match the tag strings tested in getDataBinder; values are the layout resource ids.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

        static {
            sKeys.put("layout/activity_scheduled_recording_details_yakin_0", R.layout.activity_scheduled_recording_details_yakin);
            sKeys.put("layout/fragment_file_viewer_0", R.layout.fragment_file_viewer);
            sKeys.put("layout/fragment_file_viewer_item_0", R.layout.fragment_file_viewer_item);
            sKeys.put("layout/fragment_record_0", R.layout.fragment_record);
            sKeys.put("layout/fragment_scheduled_recordings_0", R.layout.fragment_scheduled_recordings);
            sKeys.put("layout/fragment_scheduled_recordings_item_0", R.layout.fragment_scheduled_recordings_item);
        }
    }
}
