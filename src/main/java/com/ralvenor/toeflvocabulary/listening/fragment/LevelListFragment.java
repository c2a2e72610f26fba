/*
 * Shows the level names from the string array resource as a list of cards and opens LevelActivity
 * for the level the user taps. initData fills levels and then builds the adapter in setupList.
 * Each card's label, image and background are derived from the row's zero-based position.
 */
package com.ralvenor.toeflvocabulary.listening.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvenor.toeflvocabulary.listening.activity.LevelActivity;
import com.ralvenor.toeflvocabulary.listening.helper.adapter.GenericListAdapter;
import com.ralvenor.toeflvocabulary.listening.helper.adapter.ViewHolder;
import com.ralvenor.toeflvocabulary.listening.base.BaseFragment;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

import english.mimosa.toelfvocabulary.R;

public class LevelListFragment extends BaseFragment {
    private ListView listView;
    public GenericListAdapter<String> adapter;
    public List<String> levels;

    public LevelListFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_listening_test;
    }

    @Override
    public void initViews() {
        listView = (ListView) findView(R.id.listview);
    }

    @Override
    public void initData() {
        // Arrays.asList wraps the array in a fixed-size list, so levels cannot be added to or
        // removed from later.
        levels = Arrays.asList(getResources().getStringArray(R.array.level));
        // setupList uses listView, so initViews must already have run before this call.
        setupList();
    }

    private void setupList() {
        // Skips building the list when the fragment is not attached, since getContext and
        // getResources need a host.
        if (isAdded()) {
            adapter = new GenericListAdapter<String>(getContext(), levels, R.layout.item_level_list) {
                @Override
                public void bindView(ViewHolder holder, String item, final int position) {
                    // Rows can be bound after the fragment detaches, and the getResources and
                    // getContext calls below need it attached.
                    if (isAdded()) {
                        ((CardView) holder.findView(R.id.cardview_normal)).setVisibility(View.VISIBLE);
                        TextView level = holder.findView(R.id.count_tv);
                        TextView title = holder.findView(R.id.title_tv);
                        // Shown numbers are one-based: position 0 displays "Level 1: ".
                        level.setText("Level " + (position + 1) + ": ");
                        title.setText(levels.get(position));
                        ImageView imageView = holder.findView(R.id.item_image);
                        Resources resources = getResources();
                        // Looks up the drawable by name, so position 2 loads "level_3";
                        // getIdentifier gives 0 when no drawable has that name.
                        final int resourceId = resources.getIdentifier("level_" + (position + 1), "drawable", getContext().getPackageName());
                        Picasso.get().load(resourceId).into(imageView);
                        // Backgrounds cycle through four drawables: position 5 gives 5 % 4 + 1 =
                        // 2, so "bg_img2".
                        imageView.setBackgroundResource(resources.getIdentifier("bg_img" + (position % 4 + 1), "drawable", getContext().getPackageName()));
                    }
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getContext(), LevelActivity.class);
                    // The index sent is the zero-based row position, not the one-based level
                    // number shown on the card.
                    intent.putExtra("extra_practice_test_index", position);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Left empty; this fragment shows no words.
     */
    @Override
    public void loadWords() {
    }
}
