/*
 * Checks SettingsActivity against the default shared preferences. Values stored there before the
 * screen starts decide which radio buttons, switch state and spinner position it shows. The action
 * button writes the choices back or, in before-quiz mode, passes them to the quiz as extras. Keys
 * opt_1 and opt_2 hold radio indices counting from 0, opt_3 holds the language spinner position
 * and opt_4 holds the speaker switch.
 */
package flashcards.mgdev.com.flashcardsapp;

import static flashcards.mgdev.com.flashcardsapp.MainActivityTest.click;
import static flashcards.mgdev.com.flashcardsapp.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import flashcards.mgdev.com.flashcardsapp.models.Pack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Settings opened from the drawer: the quiz defaults and the export folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The same preferences the activity reads. Tests write them with commit, which stores the
     * values before the activity is built.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        idle();
    }

    @Test
    public void savedOptionsShowAndChangedOnesAreSaved() {
        preferences.edit().putInt("opt_1", 2).putInt("opt_2", 1).putInt("opt_3", 3).putBoolean("opt_4", false).commit();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup();
        SettingsActivity settings = controller.get();
        Spinner language = settings.findViewById(R.id.speaker_spinner);
        Switch speaker = settings.findViewById(R.id.mySwitch);

        assertTrue(((RadioButton) settings.findViewById(R.id.range_3_rb)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.repeat_2_rb)).isChecked());
        assertFalse(speaker.isChecked());
        assertEquals("French", language.getSelectedItem());
        assertFalse(language.isEnabled());
        assertEquals(" " + Environment.getExternalStorageDirectory() + "/My exported flashcards ",
                ((TextView) settings.findViewById(R.id.path_tv)).getText().toString());

        click(settings.findViewById(R.id.range_2_rb));
        click(settings.findViewById(R.id.repeat_1_rb));
        click(speaker);
        assertTrue(language.isEnabled());
        language.setSelection(1);
        // Turned before saving: the screen is made anew and keeps the choices.
        controller.recreate();
        settings = controller.get();
        // The recreated screen still holds range 2, repeat 1, speaker on and spinner position 1,
        // which are saved as 1, 0, true and 1.
        click(settings.findViewById(R.id.actionButton));

        assertTrue(settings.isFinishing());
        assertEquals(1, preferences.getInt("opt_1", -1));
        assertEquals(0, preferences.getInt("opt_2", -1));
        assertEquals(1, preferences.getInt("opt_3", -1));
        assertTrue(preferences.getBoolean("opt_4", false));
    }

    @Test
    public void theBeforeQuizScreenStartsFromTheSavedOptions() {
        preferences.edit().putInt("opt_1", 1).putInt("opt_2", 1).putInt("opt_3", 2).putBoolean("opt_4", false).commit();
        Intent beforeQuiz = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(Pack.KEY, new Pack(1, "German")).putExtra("bef_q", "")
                .putExtra(MainActivity.FC_UNCHECKED_KEY, 1).putExtra(MainActivity.FC_ALL_KEY, 2);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, beforeQuiz).setup().get();

        assertTrue(((RadioButton) settings.findViewById(R.id.range_2_rb)).isChecked());
        click(settings.findViewById(R.id.actionButton));

        Intent quiz = shadowOf(settings).getNextStartedActivity();
        assertEquals(1, quiz.getIntExtra("opt_1", -1));
        assertEquals(1, quiz.getIntExtra("opt_2", -1));
        assertEquals(2, quiz.getIntExtra("opt_3", -1));
        assertFalse(quiz.getBooleanExtra("opt_4", true));
        assertEquals(2, preferences.getInt("opt_3", -1));
    }
}
