/*
 * Supplies ViewPager pages, one for each drawable resource id in images. instantiateItem inflates
 * the mainpager layout, shows images[position] in its image view, adds the page to the container
 * and returns the page view itself as the page key. isViewFromObject and destroyItem both cast
 * that key to LinearLayout, so the layout's root has to be a LinearLayout or the casts throw
 * ClassCastException.
 */
package com.tech.diabetes.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tech.diabetes.R;

import java.util.ArrayList;

public class Pager_Adapter extends PagerAdapter{

    Context context;
    int[] images;
    LayoutInflater layoutInflater;
    ArrayList<String> mHeadingList=new ArrayList<>();
    ArrayList<String> mSubHeadingList=new ArrayList<>();
    public Pager_Adapter(Context context, int[] images,ArrayList<String> mTextList,ArrayList<String> mSubTextList) {
        this.context = context;
        this.images = images;
        this.mHeadingList=mTextList;
        this.mSubHeadingList=mSubTextList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // The page count is the length of images, so every position the pager passes to
        // instantiateItem is a valid index into it.
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the inflated page view, so a page matches only
        // itself.
        return view == ((LinearLayout)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = layoutInflater.inflate(R.layout.mainpager, container, false);

        ImageView img = (ImageView) itemView.findViewById(R.id.ivPager);
        TextView tvHeading = (TextView) itemView.findViewById(R.id.tvMainText);
        TextView tvSubHeading = (TextView) itemView.findViewById(R.id.tvSubHeading);
        img.setImageResource(images[position]);
        container.addView(itemView);

        Log.e("Mamss",""+images[position]);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, using the key as the view.
        container.removeView((LinearLayout)object);
    }
}
