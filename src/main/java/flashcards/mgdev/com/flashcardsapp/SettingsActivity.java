/*
 * Edits the quiz options and either saves them as defaults or passes them on to start a quiz. When
 * it is opened with the KEY_BEFORE_QUIZ extra, the button starts QuizActivity with the choices as
 * extras and saves nothing. Otherwise the button writes them to the default shared preferences,
 * and the screen shows the export path. The currentOption fields follow the radio buttons and the
 * switch as the user acts, while the spinner position is read only when the button is pressed.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import flashcards.mgdev.com.flashcardsapp.db.ExportPack;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Only the presence of this intent extra matters; its value is never read.
     */
    public static final String KEY_BEFORE_QUIZ = "bef_q";

    /**
     * Each key is used for the preferences, the saved instance state and the quiz intent extras.
     */
    public static final String KEY_OPTION_1 = "opt_1";
    public static final String KEY_OPTION_2 = "opt_2";
    public static final String KEY_OPTION_3 = "opt_3";
    public static final String KEY_OPTION_4 = "opt_4";

    @BindView(R.id.range_1_rb)
    RadioButton range1RB;
    @BindView(R.id.range_2_rb)
    RadioButton range2RB;
    @BindView(R.id.range_3_rb)
    RadioButton range3RB;

    @BindView(R.id.repeat_1_rb)
    RadioButton repeat1RB;
    @BindView(R.id.repeat_2_rb)
    RadioButton repeat2RB;

    @BindView(R.id.mySwitch)
    Switch speakerSwitch;
    @BindView(R.id.speaker_spinner)
    Spinner speakerSpinner;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.actionButton)
    Button button;

    @BindView(R.id.adView)
    AdView mAdView;

    @BindView(R.id.path_ll)
    LinearLayout pathLL;
    @BindView(R.id.path_tv)
    TextView pathTv;

    private boolean isBeforeQuizMode;

    /**
     * Option 1 is 0 to 2 for the range buttons, option 2 is 0 or 1 for the repeat buttons, and
     * option 3 is a spinner position.
     */
    private int currentOption1, currentOption2, currentOption3;
    private boolean currentOption4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        toolbar.setTitle(getResources().getString(R.string.title_settings));
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().hasExtra(KEY_BEFORE_QUIZ)) {
            isBeforeQuizMode = true;

            button.setText(getResources().getString(R.string.go));

            pathLL.setVisibility(View.GONE);
        } else {
            pathTv.setText(" " + ExportPack.getExportFile().getPath() + " ");
        }

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        currentOption1 = sharedPreferences.getInt(KEY_OPTION_1, 0);
        currentOption2 = sharedPreferences.getInt(KEY_OPTION_2, 0);
        currentOption3 = sharedPreferences.getInt(KEY_OPTION_3, 0);
        // With nothing saved, the defaults are the first buttons, the first language, and the
        // speaker on.
        currentOption4 = sharedPreferences.getBoolean(KEY_OPTION_4, true);
        // Made anew, e.g. after turning, the radio buttons restore their choice, so these follow it.
        if (savedInstanceState != null) {
            currentOption1 = savedInstanceState.getInt(KEY_OPTION_1, currentOption1);
            currentOption2 = savedInstanceState.getInt(KEY_OPTION_2, currentOption2);
        }

        // A value outside the handled cases leaves every button in the group unchecked.
        switch (currentOption2) {
            case (0):
                repeat1RB.setChecked(true);
                break;
            case (1):
                repeat2RB.setChecked(true);
                break;
        }

        switch (currentOption1) {
            case (0):
                range1RB.setChecked(true);
                break;
            case (1):
                range2RB.setChecked(true);
                break;
            case (2):
                range3RB.setChecked(true);
                break;
        }

        Languages languages = new Languages(this);
        ArrayAdapter<String> newGroupAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, languages.getSpinnerList());
        newGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        speakerSpinner.setAdapter(newGroupAdapter);
        speakerSpinner.setSelection(currentOption3);

        speakerSwitch.setChecked(currentOption4);
        // The spinner is enabled only while the speaker switch is on, and onMySwitchClick keeps
        // the two in step.
        speakerSpinner.setEnabled(currentOption4);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only options 1 and 2 are kept here, and onCreate reads them back over the stored
        // preferences.
        outState.putInt(KEY_OPTION_1, currentOption1);
        outState.putInt(KEY_OPTION_2, currentOption2);
    }

    /**
     * Maps the clicked range button to 0, 1 or 2; any other view leaves the value unchanged.
     */
    public void onOption1Clicked(View view) {
        switch (view.getId()) {
            case R.id.range_1_rb:
                currentOption1 = 0;
                break;
            case R.id.range_2_rb:
                currentOption1 = 1;
                break;
            case R.id.range_3_rb:
                currentOption1 = 2;
                break;
        }
    }

    /**
     * Maps the clicked repeat button to 0 or 1; any other view leaves the value unchanged.
     */
    public void onOption2Clicked(View view) {
        switch (view.getId()) {
            case R.id.repeat_1_rb:
                currentOption2 = 0;
                break;
            case R.id.repeat_2_rb:
                currentOption2 = 1;
                break;
        }
    }

    @OnCheckedChanged(R.id.mySwitch)
    public void onMySwitchClick(boolean isChecked) {
        currentOption4 = isChecked;
        speakerSpinner.setEnabled(isChecked);
    }

    @OnClick(R.id.actionButton)
    public void onMyBtnClick() {
        // The spinner is read only here, so the position is current in both modes.
        currentOption3 = speakerSpinner.getSelectedItemPosition();

        if (isBeforeQuizMode) {
            int uncheckedCount = getIntent().getIntExtra(MainActivity.FC_UNCHECKED_KEY, 0);
            int allCount = getIntent().getIntExtra(MainActivity.FC_ALL_KEY, 0);

            // Repeat option 0 needs at least one flashcard and option 1 needs an unchecked one.
            // Option 1 with 0 unchecked out of 12 shows the toast and stays on this screen.
            if ((currentOption2 == 0 && allCount > 0) || (currentOption2 == 1 && uncheckedCount > 0)) {
                // Reusing the incoming intent keeps the extras the caller passed, now aimed at
                // QuizActivity.
                Intent intent = getIntent();
                intent.setClass(this, QuizActivity.class);

                intent.putExtra(KEY_OPTION_1, currentOption1);
                intent.putExtra(KEY_OPTION_2, currentOption2);
                intent.putExtra(KEY_OPTION_3, currentOption3);
                intent.putExtra(KEY_OPTION_4, currentOption4);

                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                // Closing settings means Back from the quiz does not return here.
                finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_matching_flashcards),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(KEY_OPTION_1, currentOption1);
            editor.putInt(KEY_OPTION_2, currentOption2);
            editor.putInt(KEY_OPTION_3, currentOption3);
            editor.putBoolean(KEY_OPTION_4, currentOption4);
            // apply writes in the background, so finish does not wait for it.
            editor.apply();

            finish();
        }
    }

}
