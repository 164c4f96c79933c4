/*
 * Builds the intro pages for a ViewPager, one per title. Each page inflates its layout and takes
 * its picture and description from resource arrays at the page's index. It then adds itself to the
 * container and is returned as the page's key, which isViewFromObject and destroyItem rely on.
 */
package adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.raldanix.voicerecorder.voicememos.R;

import java.util.ArrayList;

/**
 * The intro pages, one per title. Each page shows its picture, the given title and its
 * description.
 */
public class IntroPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<String> titles;

    public IntroPagerAdapter(Context context, ArrayList<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_intro_page, container, false);
        // The intro_images and intro_descriptions arrays are read by the same index as titles, so
        // each needs at least as many entries as there are titles.
        TypedArray images = context.getResources().obtainTypedArray(R.array.intro_images);
        ((ImageView) page.findViewById(R.id.ivIntro)).setImageResource(images.getResourceId(position, 0));
        // Recycled only after the id has been read, because a recycled TypedArray must not be used
        // again.
        images.recycle();
        ((TextView) page.findViewById(R.id.tvIntroTitle)).setText(titles.get(position));
        ((TextView) page.findViewById(R.id.tvIntroDescription))
                .setText(context.getResources().getStringArray(R.array.intro_descriptions)[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
