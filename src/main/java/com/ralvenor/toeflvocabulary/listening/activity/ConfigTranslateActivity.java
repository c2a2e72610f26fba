/*
 * Lets the user pick a translation target language from a spinner and saves the choice in
 * preferences. Two parallel newline-separated strings, one of codes and one of display names, are
 * split into arrays whose entries pair by index. The names fill the spinner, and the code at the
 * same position is what gets saved. On start the saved code is looked up to preselect its row.
 * Each later selection writes both the name and the code back under two preference keys.
 */
package com.ralvenor.toeflvocabulary.listening.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralvenor.toeflvocabulary.listening.base.BaseActivity;
import com.ralvenor.toeflvocabulary.listening.model.LanguageCode;
import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;

import english.mimosa.toelfvocabulary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on initViews running before initData, because initData uses the spinner that initViews
 * binds.
 */
public class ConfigTranslateActivity extends BaseActivity {

    //*******************//UI widgets//*******************//
    Spinner spinner;
    //*******************//Constants//*******************//

    String languageCodesText =
            "af\n" + //Afrikaans
                    "sq\n" + //Albanian
                    "am\n" + //Amharic
                    "ar\n" + //Arabic
                    "hy\n" + //Armenian
                    "az\n" + //Azeerbaijani
                    "eu\n" + //Basque
                    "be\n" + //Belarusian
                    "bn\n" + //Bengali
                    "bs\n" + //Bosnian
                    "bg\n" + //Bulgarian
                    "ca\n" + //Catalan
                    "ceb\n" + //Cebuano
                    "zh-CN\n" + //Chinese (Simplified)
                    "zh-TW\n" + //Chinese (Traditional)
                    "co\n" + //Corsican
                    "hr\n" + //Croatian
                    "cs\n" + //Czech
                    "da\n" + //Danish
                    "nl\n" + //Dutch
                    "en\n" + //English
                    "eo\n" + //Esperanto
                    "et\n" + //Estonian
                    "fi\n" + //Finnish
                    "fr\n" + //French
                    "fy\n" + //Frisian
                    "gl\n" + //Galician
                    "ka\n" + //Georgian
                    "de\n" + //German
                    "el\n" + //Greek
                    "gu\n" + //Gujarati
                    "ht\n" + //Haitian Creole
                    "ha\n" + //Hausa
                    "haw\n" + //Hawaiian
                    "iw\n" + //Hebrew
                    "hi\n" + //Hindi
                    "hmn\n" + //Hmong
                    "hu\n" + //Hungarian
                    "is\n" + //Icelandic
                    "ig\n" + //Igbo
                    "id\n" + //Indonesian
                    "ga\n" + //Irish
                    "it\n" + //Italian
                    "ja\n" + //Japanese
                    "jw\n" + //Javanese
                    "kn\n" + //Kannada
                    "kk\n" + //Kazakh
                    "km\n" + //Khmer
                    "ko\n" + //Korean
                    "ku\n" + //Kurdish
                    "ky\n" + //Kyrgyz
                    "lo\n" + //Lao
                    "la\n" + //Latin
                    "lv\n" + //Latvian
                    "lt\n" + //Lithuanian
                    "lb\n" + //Luxembourgish
                    "mk\n" + //Macedonian
                    "mg\n" + //Malagasy
                    "ms\n" + //Malay
                    "ml\n" + //Malayalam
                    "mt\n" + //Maltese
                    "mi\n" + //Maori
                    "mr\n" + //Marathi
                    "mn\n" + //Mongolian
                    "my\n" + //Myanmar (Burmese)
                    "ne\n" + //Nepali
                    "no\n" + //Norwegian
                    "ny\n" + //Nyanja (Chichewa)
                    "ps\n" + //Pashto
                    "fa\n" + //Persian
                    "pl\n" + //Polish
                    "pt\n" + //Portuguese (Portugal, Brazil)
                    "pa\n" + //Punjabi
                    "ro\n" + //Romanian
                    "ru\n" + //Russian
                    "sm\n" + //Samoan
                    "gd\n" + //Scots Gaelic
                    "sr\n" + //Serbian
                    "st\n" + //Sesotho
                    "sn\n" + //Shona
                    "sd\n" + //Sindhi
                    "si\n" + //Sinhala (Sinhalese)
                    "sk\n" + //Slovak
                    "sl\n" + //Slovenian
                    "so\n" + //Somali
                    "es\n" + //Spanish
                    "su\n" + //Sundanese
                    "sw\n" + //Swahili
                    "sv\n" + //Swedish
                    "tl\n" + //Tagalog (Filipino)
                    "tg\n" + //Tajik
                    "ta\n" + //Tamil
                    "te\n" + //Telugu
                    "th\n" + //Thai
                    "tr\n" + //Turkish
                    "uk\n" + //Ukrainian
                    "ur\n" + //Urdu
                    "uz\n" + //Uzbek
                    "vi\n" + //Vietnamese
                    "cy\n" + //Welsh
                    "xh\n" + //Xhosa
                    "yi\n" + //Yiddish
                    "yo\n" + //Yoruba
                    "zu"; //Zulu

    /**
     * Filled by splitting languageNamesText in initData. It is a field so the selection listener
     * can map a spinner position back to a name.
     */
    String[] languageNames;


    /**
     * Must list exactly the same languages, in the same order, as languageCodesText, one per line:
     * entry i here is shown to the user while entry i there is what gets saved. One extra or
     * missing line shifts every later pairing.
     */
    String languageNamesText =
            "Afrikaans\n" +
                    "Albanian\n" +
                    "Amharic\n" +
                    "Arabic\n" +
                    "Armenian\n" +
                    "Azeerbaijani\n" +
                    "Basque\n" +
                    "Belarusian\n" +
                    "Bengali\n" +
                    "Bosnian\n" +
                    "Bulgarian\n" +
                    "Catalan\n" +
                    "Cebuano\n" +
                    "Chinese (Simplified)\n" +
                    "Chinese (Traditional)\n" +
                    "Corsican\n" +
                    "Croatian\n" +
                    "Czech\n" +
                    "Danish\n" +
                    "Dutch\n" +
                    "English\n" +
                    "Esperanto\n" +
                    "Estonian\n" +
                    "Finnish\n" +
                    "French\n" +
                    "Frisian\n" +
                    "Galician\n" +
                    "Georgian\n" +
                    "German\n" +
                    "Greek\n" +
                    "Gujarati\n" +
                    "Haitian Creole\n" +
                    "Hausa\n" +
                    "Hawaiian\n" +
                    "Hebrew\n" +
                    "Hindi\n" +
                    "Hmong\n" +
                    "Hungarian\n" +
                    "Icelandic\n" +
                    "Igbo\n" +
                    "Indonesian\n" +
                    "Irish\n" +
                    "Italian\n" +
                    "Japanese\n" +
                    "Javanese\n" +
                    "Kannada\n" +
                    "Kazakh\n" +
                    "Khmer\n" +
                    "Korean\n" +
                    "Kurdish\n" +
                    "Kyrgyz\n" +
                    "Lao\n" +
                    "Latin\n" +
                    "Latvian\n" +
                    "Lithuanian\n" +
                    "Luxembourgish\n" +
                    "Macedonian\n" +
                    "Malagasy\n" +
                    "Malay\n" +
                    "Malayalam\n" +
                    "Maltese\n" +
                    "Maori\n" +
                    "Marathi\n" +
                    "Mongolian\n" +
                    "Myanmar (Burmese)\n" +
                    "Nepali\n" +
                    "Norwegian\n" +
                    "Nyanja (Chichewa)\n" +
                    "Pashto\n" +
                    "Persian\n" +
                    "Polish\n" +
                    "Portuguese (Portugal, Brazil)\n" +
                    "Punjabi\n" +
                    "Romanian\n" +
                    "Russian\n" +
                    "Samoan\n" +
                    "Scots Gaelic\n" +
                    "Serbian\n" +
                    "Sesotho\n" +
                    "Shona\n" +
                    "Sindhi\n" +
                    "Sinhala (Sinhalese)\n" +
                    "Slovak\n" +
                    "Slovenian\n" +
                    "Somali\n" +
                    "Spanish\n" +
                    "Sundanese\n" +
                    "Swahili\n" +
                    "Swedish\n" +
                    "Tagalog (Filipino)\n" +
                    "Tajik\n" +
                    "Tamil\n" +
                    "Telugu\n" +
                    "Thai\n" +
                    "Turkish\n" +
                    "Ukrainian\n" +
                    "Urdu\n" +
                    "Uzbek\n" +
                    "Vietnamese\n" +
                    "Welsh\n" +
                    "Xhosa\n" +
                    "Yiddish\n" +
                    "Yoruba\n" +
                    "Zulu";

    //*******************//Variables//*******************//
    List<LanguageCode> languages = new ArrayList<LanguageCode>();

    @Override
    public void initViews() {
        // initData depends on this field being set; the view with id spinnerOut must exist in the
        // layout returned by getLayoutId.
        spinner = findViewById(R.id.spinnerOut);
    }

    @Override
    public void initData() {
        // Splitting on newline gives one entry per line; the last line has no trailing newline, so
        // the array ends with no empty entry.
        languageNames = languageNamesText.split("\n");
        String[] codes = languageCodesText.split("\n");

        // The loop bound comes from the names array but also indexes the codes array, so a codes
        // list shorter than the names list throws ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < languageNames.length; i++) {
            // Builds one code/name pair per language; for example, index 13 pairs "zh-CN" with
            // "Chinese (Simplified)".
            LanguageCode languageCode = new LanguageCode();
            languageCode.setCode(codes[i]);
            languageCode.setLanguage(languageNames[i]);
            languages.add(languageCode);
        }



        // The adapter takes the names array itself, so spinner position i shows names[i], and by
        // the pairing rule it stands for codes[i].
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, languageNames);
        // The open dropdown uses a different row layout from the closed spinner.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Preselects the row whose code matches the saved one, ignoring case. With nothing saved,
        // the default "hi" selects Hindi at index 35. A stored "zh-cn" would match "zh-CN" and
        // select index 13. If no code matches, the spinner stays on its first row, Afrikaans.
        for (int i = 0; i < codes.length; i++) {
            // The match is made against codes, not names, so changing a display name does not
            // break the preselection.
            if (codes[i].equalsIgnoreCase(PrefUtils.getString(this, "PREF_TRANSLATE_CODE", "hi"))) {

                spinner.setSelection(i);
            }
        }


        // A final local reference lets the anonymous listener below capture the codes array.
        final String[] finalCodes = codes;
        // The selected position indexes both arrays, so the name and code written together always
        // describe the same language.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both keys are written on each selection; in this activity only the code key is
                // read back, to preselect the row next time.
                PrefUtils.putString(ConfigTranslateActivity.this, "PREF_TRANSLATE_LANGUAGE", languageNames[position]);
                PrefUtils.putString(ConfigTranslateActivity.this, "PREF_TRANSLATE_CODE", finalCodes[position]);

            }

            // Nothing is written when the selection is cleared, so the last saved language stays
            // in effect.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        // Layout for this screen; it must contain the view with id spinnerOut that initViews looks
        // up.
        return R.layout.activity_config_translate;
    }

    /**
     * The spinner listener is set at the end of initData instead, since it needs the arrays split
     * there.
     */
    @Override
    public void initListeners() {

    }
}
