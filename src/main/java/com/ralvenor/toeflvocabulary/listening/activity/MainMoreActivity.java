/*
 * Opens one content screen chosen by the LessonType in the "EXTRA_LISTENING_TYPE" intent extra.
 * initData switches on that type. Most cases add one list or lesson fragment into main_frame, set
 * the title and may show an ad. INTRO_PART_1 first asks the user to pick a section in a dialog,
 * and the three app-link cases launch an external link and then leave this screen. The title field
 * is the shared state: each case writes it and initListeners copies it to the action bar, so
 * initListeners has to run after the title is set.
 */
package com.ralvenor.toeflvocabulary.listening.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.ralvenor.toeflvocabulary.listening.lesson.ConversationListFragment;
import com.ralvenor.toeflvocabulary.listening.lesson.LessonPageFragment;
import com.ralvenor.toeflvocabulary.listening.lesson.ReadingListFragment;
import com.ralvenor.toeflvocabulary.listening.lesson.VocabularyListFragment;
import com.ralvenor.toeflvocabulary.listening.base.BaseActivity;
import com.ralvenor.toeflvocabulary.listening.model.LessonType;
import com.ralvenor.toeflvocabulary.listening.utils.ad.AdManager;
import com.ralvenor.toeflvocabulary.listening.utils.AppLinkHelper;

import english.mimosa.toelfvocabulary.R;

public class MainMoreActivity extends BaseActivity {
    /**
     * Looked up in initViews; fragments are added by the main_frame id, not through this
     * reference.
     */
    FrameLayout mainFrame;

    /**
     * Action bar title. It stays "More" until a case in initData or a dialog callback replaces it,
     * and only initListeners reads it.
     */
    String title = "More";

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_more;
    }

    @Override
    public void initViews() {
        mainFrame = findViewById(R.id.main_frame);
    }

    @Override
    public void initData() {
        // A missing extra leaves lessonType null, and switching on a null enum throws
        // NullPointerException.
        LessonType lessonType = (LessonType) getIntent().getSerializableExtra(
                "EXTRA_LISTENING_TYPE");
        // One transaction serves every branch. Branches without a dialog commit it at once,
        // INTRO_PART_1 commits it later from a dialog callback that captures this same object, and
        // the app-link branches never commit it.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        switch (lessonType) {
            case VOCA_5000_WORDS:
                VocabularyListFragment vocabularyFragment = new VocabularyListFragment();
                title = getString(R.string._5000_toefl_vocabularies);

                fragmentTransaction.add(R.id.main_frame, vocabularyFragment);
                fragmentTransaction.commit();

                // adsEnabled is inherited; when it is false the fragment is still added, just
                // without an ad.
                if (adsEnabled) {
                    AdManager.getInstance().showAd();
                }

                break;
            case MOST_COMMON_PHRASES:
                // The phrases case passes false and the words case passes true; that boolean and
                // the title are the only differences between the two.
                ReadingListFragment phrasesFragment = ReadingListFragment.newInstance(false);
                title = getString(R.string.most_common_phrases);

                fragmentTransaction.add(R.id.main_frame, phrasesFragment);
                fragmentTransaction.commit();

                if (adsEnabled) {
                    AdManager.getInstance().showAd();
                }

                break;
            case MOST_COMMON_WORDS:
                ReadingListFragment wordsFragment = ReadingListFragment.newInstance(true);
                title = getString(R.string.most_common_words);

                fragmentTransaction.add(R.id.main_frame, wordsFragment);
                fragmentTransaction.commit();

                if (adsEnabled) {
                    AdManager.getInstance().showAd();
                }

                break;
            case CROSS_QUESTION:
                title = getString(R.string.cross_questions);

                // The cross and self-practice cases both pass their own lessonType to
                // LessonPageFragment.newInstance and differ only in that argument and the title.
                fragmentTransaction.add(R.id.main_frame, LessonPageFragment.newInstance(lessonType));
                fragmentTransaction.commit();

                if (adsEnabled) {
                    AdManager.getInstance().showAd();
                }

                break;
            case SELF_PRACTICE_QUESTION:
                title = getString(R.string.self_practice_questions);

                fragmentTransaction.add(R.id.main_frame, LessonPageFragment.newInstance(lessonType));
                fragmentTransaction.commit();

                if (adsEnabled) {
                    AdManager.getInstance().showAd();
                }

                break;
            case LISTEN_CONVERSATION:
                ConversationListFragment conversationFragment = new ConversationListFragment();
                title = getString(R.string.listen_conversation);

                // Unlike the other fragment cases, this one shows no ad.
                fragmentTransaction.add(R.id.main_frame, conversationFragment);
                fragmentTransaction.commit();

                break;
            case INTRO_PART_1:

                // No fragment is added yet. The dialog is shown and initData carries on, so its
                // final initListeners call shows "More" until the user chooses.
                AlertDialog.Builder builderIntro1 = new AlertDialog.Builder(this);
                builderIntro1.setIcon(R.drawable.ielts_speaking_vocabulary);
                builderIntro1.setTitle("Select section:");

                // Row order matters. The click listener maps position 0 to INTRO_PART_1_LASTEST
                // and positions 1 to 8 to INTRO_PART_1_PAGE_1 through PAGE_8, so adding or
                // reordering rows means changing that switch too.
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainMoreActivity.this, android.R.layout.simple_list_item_1);
                adapter.add("2019: Latest");
                adapter.add("2018: Home, Study, Name...");
                adapter.add("2018: Transportation, Friends...");
                adapter.add("2018: Teacher, School...");
                adapter.add("2018: Weather, Gift...");
                adapter.add("2018: Going out, Toys...");
                adapter.add("2018: Work, Celebrity...");
                adapter.add("2018: Birthday, Neighbour...");
                adapter.add("2018: Hobby, Parent...");

                builderIntro1.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog falls back to row 0, the same as picking the first
                        // item, so cancelling still opens a lesson.
                        title = adapter.getItem(0);

                        LessonPageFragment fragmentIntro1 = LessonPageFragment.newInstance(LessonType.INTRO_PART_1_LASTEST);
                        fragmentTransaction.add(R.id.main_frame, fragmentIntro1);
                        fragmentTransaction.commit();
                        initListeners();

                        if (adsEnabled) {
                            AdManager.getInstance().showAd();
                        }
                    }
                });
                builderIntro1.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Example: tapping the third row gives i = 2, which selects
                        // INTRO_PART_1_PAGE_2 and the title "2018: Transportation, Friends...".
                        LessonType intro_PAGE = LessonType.INTRO_PART_1_LASTEST;
                        switch (i){
                            case 0:
                                intro_PAGE = LessonType.INTRO_PART_1_LASTEST;
                                break;
                            case 1:
                                intro_PAGE = LessonType.INTRO_PART_1_PAGE_1;
                                break;
                            case 2:
                                intro_PAGE = LessonType.INTRO_PART_1_PAGE_2;
                                break;
                            case 3:
                                intro_PAGE = LessonType.INTRO_PART_1_PAGE_3;
                                break;
                            case 4:
                                intro_PAGE = LessonType.INTRO_PART_1_PAGE_4;
                                break;
                            case 5:
                                intro_PAGE = LessonType.INTRO_PART_1_PAGE_5;
                                break;
                            case 6:
                                intro_PAGE = LessonType.INTRO_PART_1_PAGE_6;
                                break;
                            case 7:
                                intro_PAGE = LessonType.INTRO_PART_1_PAGE_7;
                                break;
                            case 8:
                                intro_PAGE = LessonType.INTRO_PART_1_PAGE_8;
                            break;
                        }
                        title = adapter.getItem(i);

                        LessonPageFragment fragmentIntro1 = LessonPageFragment.newInstance(intro_PAGE);
                        fragmentTransaction.add(R.id.main_frame, fragmentIntro1);
                        fragmentTransaction.commit();
                        // initListeners is called again here because the title changed after
                        // initData had already run it.
                        initListeners();

                        if (adsEnabled) {
                            AdManager.getInstance().showAd();
                        }
                    }
                });
                builderIntro1.show();

                break;

            case TED_TUBE_APPS:
                // createIntent is tried first; any exception while building or starting it
                // switches to createFallbackIntent for the same link.
                try {
                    String url = "https://play.google.com/store/apps/details?id=com.example.videolessons";
                    startActivity(AppLinkHelper.createIntent(this, url));

                } catch (Exception e) {
                    e.printStackTrace();
                    String url = "https://play.google.com/store/apps/details?id=com.example.videolessons";
                    startActivity(AppLinkHelper.createFallbackIntent(this, url));
                }
                // Leaves this screen after launching the link, whether or not the fallback was
                // needed, because these cases add no fragment.
                onBackPressed();
                break;
            case IELTS_COMPLETE_APPS:
                try {
                    String url ="https://play.google.com/store/apps/details?id=com.example.examprep";
                    startActivity(AppLinkHelper.createIntent(this,url));

                } catch (Exception e) {
                    e.printStackTrace();
                    String url ="https://play.google.com/store/apps/details?id=com.example.examprep";
                    startActivity(AppLinkHelper.createFallbackIntent(this,url));
                }
                onBackPressed();
                break;
            case IELTS_LISTEN_APPS:
                try {
                    String url ="https://play.google.com/store/apps/details?id=com.example.listeningprep";
                    startActivity(AppLinkHelper.createIntent(this,url));

                } catch (Exception e) {
                    e.printStackTrace();
                    String url ="https://play.google.com/store/apps/details?id=com.example.listeningprep";
                    startActivity(AppLinkHelper.createFallbackIntent(this,url));
                }
                onBackPressed();
                break;
        }

        // For most cases this shows the title chosen above; for INTRO_PART_1 it runs before any
        // choice is made.
        initListeners();
    }

    @Override
    public void initListeners() {
        // The guard means a layout with no action bar simply shows no title instead of failing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow acts like back. The method returns true for every item, including ones
        // other than home.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
