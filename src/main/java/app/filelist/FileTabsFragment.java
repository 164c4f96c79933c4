/*
 * Hosts a two-page recordings pager with a pair of custom tab views, files and favorites, and
 * keeps the tab highlight in step with the visible page. Swipes reach selectTab through the
 * page-change callback. Tab clicks restyle first and then move the pager, which fires the same
 * callback again with the same result. The views are looked up in onViewCreated, so selectTab
 * works only after that point.
 */
package app.filelist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.raldanix.voicerecorder.voicememos.R;

public class FileTabsFragment extends Fragment {
    private LinearLayout fileTab,favTab;
    private ViewPager2 pager;
    private TextView fileLabel,favLabel;
    private ImageView fileIcon,favIcon;
    private FileTabsAdapter pagerAdapter;
    private Context context;

    /**
     * Stores the given position in the arguments bundle under the key position.
     */
    public static FileTabsFragment newInstance(int position) {
        FileTabsFragment pageFragment = new FileTabsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }
    /**
     * true styles the files tab as active, with the active background and a white label and icon,
     * and greys out the favorites tab; false does the reverse. The grey tint 255,176,176,176 is
     * opaque with equal red, green and blue.
     */
    public void selectTab(boolean filesSelected){
        if (filesSelected){
            fileTab.setBackgroundResource(R.drawable.bg_file_active);
            // Under MULTIPLY a white filter leaves the icon's own colors as they are. The
            // single-argument setColorFilter used for the favorites icon defaults to SRC_ATOP,
            // which paints the icon in one flat color.
            fileIcon.setColorFilter(ContextCompat.getColor(getContext(), com.ironsource.sdk.mediation.R.color.white), PorterDuff.Mode.MULTIPLY);
            fileLabel.setTextColor(getResources().getColor(com.ironsource.sdk.mediation.R.color.white));
            favTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            favLabel.setTextColor(getResources().getColor(R.color.color_B0B0B0));
            favIcon.setColorFilter(Color.argb(255,176,176,176));
        }else{
            fileTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            fileIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_B0B0B0), PorterDuff.Mode.MULTIPLY);
            fileLabel.setTextColor(getResources().getColor(R.color.color_B0B0B0));
            favTab.setBackgroundResource(R.drawable.bg_file_active);
            favLabel.setTextColor(getResources().getColor(com.ironsource.sdk.mediation.R.color.white));
            favIcon.setColorFilter(Color.WHITE);
        }

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file,container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(R.id.viewTabFile);
        fileTab = view.findViewById(R.id.tabFile);
        favTab = view.findViewById(R.id.tabFav);

        favIcon = view.findViewById(R.id.imgTabFav);
        fileIcon = view.findViewById(R.id.imgTabFile);
        favLabel = view.findViewById(R.id.tvTabFav);
        fileLabel = view.findViewById(R.id.tvTabFile);


        // Setting up view pager
        FragmentManager fragmentManager = getChildFragmentManager();
        // The child fragment manager and this fragment's lifecycle tie the page fragments to this
        // fragment rather than to the activity.
        pagerAdapter = new FileTabsAdapter(fragmentManager, getLifecycle());
        pager.setOrientation(LinearLayout.HORIZONTAL);
        pager.setAdapter(pagerAdapter);

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){
            @Override
            public void onPageSelected(int position) {
                // Position 0 is the files page; every other position is treated as favorites.
                if (position == 0){
                    selectTab(true);
                }else{
                    selectTab(false);
                }
               super.onPageSelected(position);
            }
        });

        fileTab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                selectTab(true);
                // Selecting page 0 also triggers onPageSelected, which applies the same styling
                // again.
                pager.setCurrentItem(0);
                pagerAdapter.notifyDataSetChanged();

            }
        });
        favTab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                selectTab(false);
                // Mirrors the files tab handler for page 1.
                pager.setCurrentItem(1);
                pagerAdapter.notifyDataSetChanged();

            }
        });

    }
}
