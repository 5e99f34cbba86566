/*
 * Maps the integer language codes 0 to 9 to a display string from resources and to a Locale.
 * QuizActivity passes its third option to getLocaleForLanguage to set the text-to-speech language.
 * getSpinnerList builds the descriptions in code order, so list index i holds the text for code i.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Languages {
    /**
     * Used only for the string lookups in getLanguageDesc.
     */
    private Context context;
    public static final int EN = 0;
    public static final int GER = 1;
    public static final int ESP = 2; //spanish
    public static final int FR = 3;
    public static final int ITA = 4;
    public static final int POR = 5;
    public static final int RUS = 6;
    public static final int JAP = 7;
    public static final int CHIN = 8;
    public static final int HI = 9;
    public Languages(Context context) { this.context = context; }
    /**
     * Any code outside 0 to 9 returns an empty string.
     */
    public String getLanguageDesc(int i) {
        String str = "";
        switch (i) {
            case EN:
                str = context.getResources().getString(R.string.speaker_en);
                break;
            case GER:
                str = context.getResources().getString(R.string.speaker_ger);
                break;
            case ESP:
                str = context.getResources().getString(R.string.speaker_esp);
                break;
            case FR:
                str = context.getResources().getString(R.string.speaker_fr);
                break;
            case ITA:
                str = context.getResources().getString(R.string.speaker_ita);
                break;
            case POR:
                str = context.getResources().getString(R.string.speaker_por);
                break;
            case RUS:
                str = context.getResources().getString(R.string.speaker_rus);
                break;
            case JAP:
                str = context.getResources().getString(R.string.speaker_jap);
                break;
            case CHIN:
                str = context.getResources().getString(R.string.speaker_chin);
                break;
            case HI:
                str = context.getResources().getString(R.string.speaker_hi);
                break;
            default:
                break;
        }
        return str;
    }
    /**
     * Static, so it needs no Context; codes outside 0 to 9 fall back to Locale.UK, the same as EN.
     * Spanish, Portuguese, Russian and Hindi get an explicit country, while the others use
     * language-only constants.
     */
    public static Locale getLocaleForLanguage(int i) {
        Locale locale = Locale.UK;
        switch (i) {
            case EN:
                locale = Locale.UK;
                break;
            case GER:
                locale = Locale.GERMAN;
                break;
            case ESP:
                locale = new Locale("es","ES");
                break;
            case FR:
                locale = Locale.FRENCH;
                break;
            case ITA:
                locale = Locale.ITALIAN;
                break;
            case POR:
                locale = new Locale("pt","PT");
                break;
            case RUS:
                locale = new Locale("ru","RU");
                break;
            case JAP:
                locale = Locale.JAPANESE;
                break;
            case CHIN:
                locale = Locale.CHINESE;
                break;
            case HI:
                locale = new Locale("hi","IN");
                break;
            default:
                break;
        }
        return locale;
    }

    public List<String> getSpinnerList() {
        ArrayList<String> langList = new ArrayList<>();
        // The bound 10 must equal the number of codes, so adding a code means raising it and
        // adding a case to both switches.
        for(int i = 0; i < 10; i++) {
            langList.add(getLanguageDesc(i));
        }
        return langList;
    }
}
