/*
 * Shows one row per code in LANGUAGES. Each row is labelled with the language's name in the
 * device's default locale, and its radio button is checked when the code equals the stored
 * "customLang" value, or "en" when none is stored. Tapping a row writes that code to the default
 * SharedPreferences and finishes the activity.
 */
package com.torratia.duel_free__aat_google;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Locale;

/**
 * Lists the languages the app has strings for, the stored "customLang" checked. A pick stores it
 * and closes. Only SettingsActivity.startLanguagesView opens it, and nothing calls that.
 */
public class LanguagesActivity extends Activity {

    /** One code a res/values-XX folder; "en" is the default res/values. */
    private static final String[] LANGUAGES = {"en"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once; the rows compare against this copy, and a pick finishes the activity rather
        // than redrawing the list.
        final String current = prefs.getString("customLang", "en");

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.language_info, R.id.code, LANGUAGES) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                String code = getItem(position);
                ((TextView) row.findViewById(R.id.code)).setText(new Locale(code).getDisplayLanguage());
                ((RadioButton) row.findViewById(R.id.radioButton)).setChecked(code.equals(current));
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apply() stores asynchronously, so finish() does not wait for the write.
                prefs.edit().putString("customLang", LANGUAGES[position]).apply();
                finish();
            }
        });
    }
}
