/*
 * Holds app-wide lookup tables for the listening screens and two small helpers, one that copies an
 * org.json array into a String array and one that picks a random multiple-choice question type.
 * The language name/code, duration code/label and playback speed/label tables are parallel arrays,
 * so one index selects matching entries from each pair, and the two arrays of a pair must be
 * edited together. The storage path, base URL and version flag are computed once, when the class
 * is first loaded.
 */
package com.ralvenor.toeflvocabulary.listening;

import android.os.Build;
import android.os.Environment;

import com.ralvenor.toeflvocabulary.listening.fragment.MultipleChoiceFragment;

import java.util.Random;

import org.json.JSONArray;

public class ListeningConstants {
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String tedLangBaseUrl = "file://" + externalStorageDir + "/TEDlang";
    /**
     * True on API level 21 and above, fixed for the life of the process.
     */
    public static final boolean isLollipopOrLater = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    /**
     * Index-aligned with languageCodes, 115 entries each: index 27 is English in one array and en
     * in the other.
     */
    public static final String[] languageNames = new String[]{ "Afrikaans", "Albanian", "Algerian Arabic", "Amharic", "Arabic", "Armenian", "Assamese", "Asturian", "Azerbaijani", "Basque", "Belarusian", "Bengali", "Bislama", "Bosnian", "Bulgarian", "Burmese", "Catalan", "Cebuano", "Chinese, Simplified", "Chinese, Traditional", "Chinese, Yue", "Creole, Haitian", "Croatian", "Czech", "Danish", "Dutch", "Dzongkha", "English", "Esperanto", "Estonian", "Faroese", "Filipino", "Finnish", "French", "French (Canada)", "Galician", "Georgian", "German", "Greek", "Gujarati", "Hakha Chin", "Hausa", "Hebrew", "Hindi", "Hungarian", "Hupa", "Icelandic", "Igbo", "Indonesian", "Ingush", "Irish", "Italian", "Japanese", "Kannada", "Kazakh", "Khmer", "Klingon", "Korean", "Kurdish", "Kyrgyz", "Lao", "Latgalian", "Latin", "Latvian", "Lithuanian", "Luxembourgish", "Macedo", "Macedonian", "Malagasy", "Malay", "Malayalam", "Maltese", "Marathi", "Mauritian Creole", "Mongolian", "Montenegrin", "Nepali", "Norwegian Bokmal", "Norwegian Nynorsk", "Occitan", "Pashto", "Persian", "Polish", "Portuguese", "Portuguese, Brazilian", "Punjabi", "Romanian", "Russian", "Rusyn", "Sardinian", "Serbian", "Serbo-Croatian", "Silesian", "Sinhala", "Slovak", "Slovenian", "Somali", "Spanish", "Swahili", "Swedish", "Swedish Chef", "Tagalog", "Tajik", "Tamil", "Tatar", "Telugu", "Thai", "Tibetan", "Turkish", "Turkmen", "Ukrainian", "Urdu", "Uyghur", "Uzbek", "Vietnamese"};
    public static final String[] languageCodes = { "af", "sq", "arq", "am", "ar", "hy", "as", "ast", "az", "eu", "be", "bn", "bi", "bs", "bg", "my", "ca", "ceb", "zh-cn", "zh-tw", "zh", "ht", "hr", "cs", "da", "nl", "dz", "en", "eo", "et", "fo", "fil", "fi", "fr", "fr-ca", "gl", "ka", "de", "el", "gu", "cnh", "ha", "he", "hi", "hu", "hup", "is", "ig", "id", "inh", "ga", "it", "ja", "kn", "kk", "km", "tlh", "ko", "ku", "ky", "lo", "ltg", "la", "lv", "lt", "lb", "rup", "mk", "mg", "ms", "ml", "mt", "mr", "mfe", "mn", "srp", "ne", "nb", "nn", "oc", "ps", "fa", "pl", "pt", "pt-br", "pa", "ro", "ru", "ry", "sc", "sr", "sh", "szl", "si", "sk", "sl", "so", "es", "sw", "sv", "art-x-bork", "tl", "tg", "ta", "tt", "te", "th", "bo", "tr", "tk", "uk", "ur", "ug", "uz", "vi" };
    /**
     * Parallel to durationLabels; the last code carries the plus sign already percent-encoded as
     * %2B, matching the 18+ label.
     */
    public static final String[] durationCodes = { "", "0-6", "6-12", "12-18", "18%2B" };
    public static final String[] durationLabels = { "All", "0-6 minutes", "6-12 minutes", "12-18 minutes", "18+ minutes" };
    /**
     * Parallel to playbackSpeedLabels in ascending order, with 1F at index 2.
     */
    public static final Float[] playbackSpeeds = { 0.5F, 0.75F, 1F, 1.25F, 1.5F, 1.75F, 2F };
    public static final String[] playbackSpeedLabels = { "0.5x", "0.75x", "1.0x", "1.25x", "1.5x", "1.75x", "2.0x" };
    public static final String[] videoResolutions = { "360p", "480p", "720p", "1080p" };

    /**
     * Reads every element in order through optString, so the result has the input's length; a null
     * input yields null rather than an empty array.
     */
    public static String[] toStringArray(JSONArray array) {
        if (array==null)
            return null;

        String[] arr=new String[array.length()];
        for (int i=0; i<arr.length; i++) {
            arr[i]=array.optString(i);
        }
        return arr;
    }
    public static MultipleChoiceFragment.QuestionType randomItemType(int position) {
        // A new Random on each call; each of the first three question types comes back with equal
        // chance.
        Random random = new Random();
        // nextInt(3) only yields 0..2, so case 3 is never taken
        switch (random.nextInt(3)) {
            case 0:
                return MultipleChoiceFragment.QuestionType.AUDIO_DEFINITION_TYPE;
            case 1:
                return MultipleChoiceFragment.QuestionType.AUDIO_ITEM_TYPE;
            case 2:
                return MultipleChoiceFragment.QuestionType.WORD_DEFINITION_ITEM_TYPE;
            case 3:
                return MultipleChoiceFragment.QuestionType.WORD_ITEM_DEFINITION_TYPE;
        }
        return MultipleChoiceFragment.QuestionType.AUDIO_DEFINITION_TYPE;
    }
}
