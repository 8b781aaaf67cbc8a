/*
 * Shows tutorials as plain view pages, each inflated with the tutorial's image URI and description
 * and added straight to the pager container. The returned view itself serves as the page key.
 */
package com.renridor.adapters.pagers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.renridor.R;
import com.renridor.data.Tutorial;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TutorialAdapter extends PagerAdapter {
    private Context context;
    private List<Tutorial> tutorialList = new ArrayList<>();

    public TutorialAdapter(Context context, List<Tutorial> tutorials){
        this.context = context;
        // The given list is kept by reference in place of the empty default, and getCount reads
        // its size.
        tutorialList = tutorials;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tutorial_in_viewpager, container, false);
        ((SimpleDraweeView)view.findViewById(R.id.tutorial_image)).setImageURI(tutorialList.get(position).getImg());
        ((TextView) view.findViewById(R.id.tutorial_text)).setText(tutorialList.get(position).getDescription());
        // The page is added here and removed in destroyItem, because a plain PagerAdapter leaves
        // attaching pages to the adapter.
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return tutorialList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        // An identity check works because instantiateItem returns the page view as its key.
        return v == object;
    }
}
