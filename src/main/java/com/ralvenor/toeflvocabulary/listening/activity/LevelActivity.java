/*
 * Shows one level's items as a list of word and definition rows. It opens three screens, review,
 * preview and learning, each reachable from a button and from a menu item. The level index from
 * the intent is passed unchanged as the practice index extra to whichever screen opens. Tapping a
 * row opens the preview screen at that row's position. If the level cannot be loaded, a short
 * message is shown and the screen closes.
 */
package com.ralvenor.toeflvocabulary.listening.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvenor.toeflvocabulary.listening.ListeningDatabase;
import com.ralvenor.toeflvocabulary.listening.helper.adapter.GenericListAdapter;
import com.ralvenor.toeflvocabulary.listening.helper.adapter.ViewHolder;
import com.ralvenor.toeflvocabulary.listening.base.BaseActivity;
import com.ralvenor.toeflvocabulary.listening.data.Level;
import com.ralvenor.toeflvocabulary.listening.data.Thing;
import com.ralvenor.toeflvocabulary.listening.utils.ad.AdManager;

import english.mimosa.toelfvocabulary.R;

public class LevelActivity extends BaseActivity {

    //*******************//UI Widgets//*******************//
    RelativeLayout reviewButtonLayout;
    RelativeLayout previewButtonLayout;
    RelativeLayout learningButtonLayout;

    //*******************//Variables//*******************//
    Level level;
    /**
     * Which level to show; read from the intent and forwarded to every screen opened from here.
     */
    private int practiceIndex;

    /**
     * Set in initData from the level string array; initListeners applies it, so the title only
     * appears if initListeners runs after initData.
     */
    String title = " ";

    private DownloadManager downloadManager;
    private ListView listView;
    /**
     * A drawable id looked up by name; getIdentifier returns 0 when no such drawable exists.
     */
    int iconResId;

    public GenericListAdapter<Thing> levelAdapter;

    @Override
    public void initViews() {
        listView = findViewById(R.id.listview);
        reviewButtonLayout = findViewById(R.id.review_button_layout);
        previewButtonLayout = findViewById(R.id.preview_button_layout);
        learningButtonLayout = findViewById(R.id.learning_button_layout);
    }

    @Override
    public void initData() {
        if (adsEnabled) {
            AdManager.getInstance().showAd();
        }

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        Intent intent = getIntent();
        practiceIndex = intent.getIntExtra("extra_practice_test_index", 0);

        // Loads the level's items by index; a null result is treated as a failed load.
        level = ListeningDatabase.loadLevel(practiceIndex, this);


        // The return after finish is needed because finish does not stop this method, and the code
        // below would dereference the null level.
        if (level == null) {
            Toast.makeText(this, "Someting wrong", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // practiceIndex must be a valid index into the level string array, or this line throws.
        title = getResources().getStringArray(R.array.level)[practiceIndex];

        // For example, practiceIndex 3 looks up a drawable named level_3 in this package.
        iconResId = getResources().getIdentifier("level_" + practiceIndex,
                "drawable", getPackageName());

        // Must come after the null check, since it reads the level's item list.
        setupList();

        // Each button passes only the practice index and no page extra, so the opened screen
        // starts at its default page.
        reviewButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LevelActivity.this, ReviewActivity.class);
                intent.putExtra("extra_practice_test_index", practiceIndex);
                startActivity(intent);
            }
        });

        previewButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LevelActivity.this, PresentationActivity.class);
                intent.putExtra("extra_practice_test_index", practiceIndex);
                startActivity(intent);
            }
        });

        learningButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LevelActivity.this, LearningActivity.class);
                intent.putExtra("extra_practice_test_index", practiceIndex);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initListeners() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_level;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_level, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu items mirror the three buttons and pass the same extra; every item, including
        // any not listed here, is reported as handled.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.item_learning:
                Intent learningIntent = new Intent(LevelActivity.this, LearningActivity.class);
                learningIntent.putExtra("extra_practice_test_index", practiceIndex);
                startActivity(learningIntent);
                break;

            case R.id.item_preview:
                Intent previewIntent = new Intent(LevelActivity.this, PresentationActivity.class);
                previewIntent.putExtra("extra_practice_test_index", practiceIndex);
                startActivity(previewIntent);
                break;

            case R.id.item_multiple_choice:
                Intent reviewIntent = new Intent(LevelActivity.this, ReviewActivity.class);
                reviewIntent.putExtra("extra_practice_test_index", practiceIndex);
                startActivity(reviewIntent);
                break;
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    private void setupList() {
        // The adapter reads the level's own list rather than a copy, so row positions match
        // indexes in that list.
        levelAdapter =
                new GenericListAdapter<Thing>(this,
                        level.getThingArrayList(),
                        R.layout.item_things_list){
                    @Override
                    public void bindView(final ViewHolder holder, Thing thing, final int position) {

                        final CardView cardViewNormal =
                                holder.findView(R.id.cardview_normal);
                        // Visibility is set on every bind because list rows are recycled, and a
                        // reused row keeps whatever state it last had.
                        cardViewNormal.setVisibility(View.VISIBLE);
                        TextView headingText =
                                holder.findView(R.id.heading_tv);
                        TextView countText =
                                holder.findView(R.id.count_tv);
                        headingText.setVisibility(View.VISIBLE);
                        // The count view shows the item's value, and the heading view shows its
                        // definition.
                        countText.setText(thing.getLearnable().getPresentItemValue());
                        headingText.setText(thing.getLearnable().getPresentDefinitionValue());


                    }

                };
        Log.d("ky.nd", level.getThingArrayList().toString());
        listView.setAdapter(levelAdapter);
        // The position given here is the index into the level's item list, because the adapter
        // maps rows one to one onto that list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent previewIntent =
                        new Intent(LevelActivity.this, PresentationActivity.class);
                previewIntent.putExtra("extra_practice_test_index", practiceIndex);
                // The tapped row's position becomes the starting page of the preview screen.
                previewIntent.putExtra("extra_current_level_index", position);
                startActivity(previewIntent);
            }
        });
    }


}
