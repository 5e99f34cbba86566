/*
 * Runs a flashcard quiz for the pack passed in the intent. It loads all cards or only unchecked
 * ones, shuffles them, and shows one ViewPagerFragment per card followed by a final
 * StatisticsViewFragment. Intent options choose which cards to load, the speech language and
 * whether speech is on; the first option goes to each card page. Reaching the last page locks
 * paging and may show an interstitial ad. If speech cannot start, changeSetting turns the speaker
 * option off and rebuilds the pager.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import flashcards.mgdev.com.flashcardsapp.db.MyDatabaseHelper;
import flashcards.mgdev.com.flashcardsapp.models.Flashcard;
import flashcards.mgdev.com.flashcardsapp.models.Pack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuizActivity extends AppCompatActivity {
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.view_pager) CustomViewPager mPager;
    /**
     * Set in onCreate to the card count plus one; indexes 0 to NUM_PAGES - 2 are cards and the
     * last is statistics.
     */
    private static int NUM_PAGES;
    @BindView(R.id.progressTv) TextView progressTv;
    @BindView(R.id.adView1) AdView mAdView;
    private ArrayList<Flashcard> flashcards;
    private Pack currentPack = null;

    /**
     * Passed unchanged to every card page.
     */
    private int currentOpt1;
    /**
     * 1 loads only unchecked cards; any other value loads all cards of the pack.
     */
    private int currentOpt2;
    /**
     * Language code handed to Languages.getLocaleForLanguage for text-to-speech.
     */
    private int currentOpt3;
    /**
     * Speaker switch; changeSetting clears it when speech is unavailable, and isSpeakerActive
     * exposes it.
     */
    private boolean currentOpt4;
    private Context context;
    private InterstitialAd interstitialAd;

    /**
     * Created only when the speaker option is on, so speak must only be called while
     * isSpeakerActive is true.
     */
    TextToSpeech speaker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Null: the quiz is built afresh from the intent below, so the system restores none of the
        // old pages, which it would make without their card or pack.
        super.onCreate(null);
        setContentView(R.layout.activity_quiz_layout);
        ButterKnife.bind(this);
        context = this;

        toolbar.setTitle(getResources().getString(R.string.title_learning));
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        currentOpt1 = getIntent().getIntExtra(SettingsActivity.KEY_OPTION_1, 0);
        currentOpt2 = getIntent().getIntExtra(SettingsActivity.KEY_OPTION_2, 0);
        currentOpt3 = getIntent().getIntExtra(SettingsActivity.KEY_OPTION_3, 0);
        currentOpt4 = getIntent().getBooleanExtra(SettingsActivity.KEY_OPTION_4, false);

        MyDatabaseHelper helper = new MyDatabaseHelper(this);

        //get flashcards
        if(getIntent().hasExtra(Pack.KEY)) {
            currentPack = getIntent().getParcelableExtra(Pack.KEY);

            //get unlearnt or all words
            List<Flashcard> tmpFlashcards;
            if(currentOpt2 == 1) {
                tmpFlashcards = helper.getUncheckedFlashcards(currentPack.getId());
            } else {
                tmpFlashcards = helper.getAllFlashcards(currentPack.getId());
            }

            //randomize the list and set NUM_PAGES
            ArrayList<Flashcard> tmpFlashcards2 = new ArrayList<>(tmpFlashcards);
            flashcards = generateRandomList(tmpFlashcards2);
            // Example: 12 cards give 13 pages, and the label starts at "1 / 12".
            NUM_PAGES = flashcards.size() + 1; //add one page for statistics fragment
        }

        setUpViewPager();
        progressTv.setText("1 / " + (NUM_PAGES - 1));

        //Advertisement
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        //if speaker option is active
        if(currentOpt4) {

            //TextToSpeech object
            speaker = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if(status == TextToSpeech.SUCCESS) {
                        // isLanguageAvailable returns a negative code when the language is missing
                        // or unsupported; 0 or more means some variant can be used.
                        if (speaker.isLanguageAvailable(Languages.getLocaleForLanguage(currentOpt3)) >= 0) {
                            speaker.setLanguage(Languages.getLocaleForLanguage(currentOpt3));
                        } else {
                            showSpeakerProblemDialog();
                        }
                    } else {
                        showSpeakerProblemDialog();
                    }
                }
            });




        } //if option 4 is true



        //Interstitial Ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitialAd_id));

        //load only 50% of queries
        if(!InterstitialAdSingleton.getInstance().wasShown() && new Random().nextInt(2) == 0) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine's connection, made only when the speaker option is on.
        if (speaker != null) {
            speaker.shutdown();
        }
        super.onDestroy();
    }



    //############privatne metody
    private void setUpViewPager() {
        mPager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));
        //keep all pages loaded
        mPager.setOffscreenPageLimit(NUM_PAGES);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                position++; // First page is 1, NOT 0!
                // Example with 13 pages: index 12 becomes 13 and lands on the statistics page,
                // while index 4 shows "5 / 12".
                if (position == NUM_PAGES) {
                    //NO MORE SWIPING !!!
                    mPager.setPagingEnabled(false);
                    progressTv.setText(null);
                    if (interstitialAd.isLoaded()) {
                        // The show is recorded before the delayed display, so later quizzes skip
                        // loading an ad.
                        InterstitialAdSingleton.getInstance().setWasShown(); //interstitial ad shown in this life cycle
                        //add delay for interstitial ad
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                interstitialAd.show();
                            }
                        }, 550);
                    }
                } else {
                    progressTv.setText(position + " / " + (NUM_PAGES - 1));
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }



    public void speak(String toSpeak) {
        speaker.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
    }



    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter{
        public ScreenSlidePagerAdapter(FragmentManager fm) { super(fm); }
        @Override
        public Fragment getItem(int position) {
            // The last index is the statistics page; every other index maps directly into the
            // shuffled list.
            if (position == NUM_PAGES - 1) {
                return new StatisticsViewFragment(context, currentPack);
            }
            return new ViewPagerFragment(context, currentOpt1, flashcards.get(position), position);
        }
        @Override
        public int getCount() {
            return NUM_PAGES;
        }
        @Override
        public Parcelable saveState() {
            // Nothing of the pages is kept, as onCreate does not restore them.
            return null;
        }
    }

    /**
     * Shuffles by repeatedly moving a random element out of the input, which ends up empty, so
     * each card appears once. Example: [a, b, c] with picks 1, 0, 0 gives [b, a, c].
     */
    private ArrayList<Flashcard> generateRandomList(ArrayList<Flashcard> flashcards) {
        ArrayList<Flashcard> tmpFlashcards = new ArrayList<>();
        while(flashcards.size() > 0) {
            int i = new Random().nextInt(flashcards.size());
            tmpFlashcards.add(flashcards.get(i));
            flashcards.remove(i);
        }
        return tmpFlashcards;
    }


    private void showSpeakerProblemDialog() {
        // Turning the option off first also rebuilds the pager, so the new pages are created while
        // isSpeakerActive returns false.
        changeSetting();
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_speaker_error, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView)
                .setPositiveButton(getResources().getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }


    //change speaker option to false if there is no tts
    private void changeSetting() {
        currentOpt4 = false;
        // The intent and the default shared preferences both get the false value under the same
        // key.
        getIntent().putExtra(SettingsActivity.KEY_OPTION_4, false);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit();
        editor.putBoolean(SettingsActivity.KEY_OPTION_4, false);
        editor.apply();
        setUpViewPager(); //change adapter with new settings
    }

    /**
     * Can change after start-up when changeSetting turns the speaker off.
     */
    public boolean isSpeakerActive() { return currentOpt4; }
}
