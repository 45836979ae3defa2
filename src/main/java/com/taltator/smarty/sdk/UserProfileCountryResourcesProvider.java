/*
 * Provides the country list for the profile screen from the JDK's ISO country codes. A static
 * block builds, once per class load, country-only Locales sorted by display name in the default
 * locale. The positions in that list are the indices the methods convert to and from country
 * codes. An unknown code or an out-of-range index is logged and gives null. The exception is the
 * name lookup, which returns a formatted "unknown" string instead.
 */
package com.taltator.smarty.sdk;

import android.content.Context;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class UserProfileCountryResourcesProvider {

    private static final Logger logger = LoggerFactory.getLogger(UserProfileCountryResourcesProvider.class);

    /**
     * The index order fixed here is shared by getCountriesNames, getCountryIdxByCountryCode and
     * getCountryCodeByIdx.
     */
    private static List<Locale> countriesLocales;

    static {

        List<Locale> locales = new ArrayList<>();

        for (String isoCode : Locale.getISOCountries()) {

            // "ZZ" is excluded, so it never appears among the names or indices.
            if (!isoCode.equals("ZZ")) {
                Locale locale = new Locale("", isoCode);
                locales.add(locale);
            }

        }

        final Collator coll = Collator.getInstance(Locale.getDefault());
        // PRIMARY strength compares base letters only, so accents and case do not affect the
        // order.
        coll.setStrength(Collator.PRIMARY);

        Collections.sort(locales, new Comparator<Locale>() {
            @Override
            public int compare(Locale lhs, Locale rhs) {
                // The sort key is the same display name that getCountriesNames returns, so that
                // list comes out alphabetical.
                return coll.compare(lhs.getDisplayCountry(), rhs.getDisplayCountry());
            }
        });

        countriesLocales = locales;

    }

    private Context context;

    public UserProfileCountryResourcesProvider(Context context) {
        this.context = context;
    }

    /**
     * A new list on each call; position i matches index i for getCountryCodeByIdx.
     */
    List<String> getCountriesNames() {
        List<String> countriesNames = new ArrayList<>();
        for (Locale locale : countriesLocales) {
            String name = locale.getDisplayCountry();
            countriesNames.add(name);
        }
        return countriesNames;
    }

    Integer getCountryIdxByCountryCode(String countryCode) {

        Integer idx = null;

        if (countryCode != null) {

            // A linear scan where the first exact, case-sensitive match wins, so "de" does not
            // match a Locale whose country is "DE".
            for (int i = 0; i < countriesLocales.size(); i++) {

                Locale locale = countriesLocales.get(i);

                if (countryCode.equals(locale.getCountry())) {
                    idx = i;
                    break;
                }

            }

            // Only a non-null code that was not found is logged; a null code returns null
            // silently.
            if (idx == null) {

                if (logger.isWarnEnabled()) {
                    logger.warn("Unknown country code. countryCode: {}", countryCode);
                }

            }

        }

        return idx;
    }

    String getCountryCodeByIdx(Integer countryIdx) {

        String countryCode = null;

        if (countryIdx != null) {

            // With n countries, valid indices are 0 to n-1; for example, -1 or n logs a warning
            // and returns null.
            if (countryIdx >= 0 && countryIdx < countriesLocales.size()) {
                countryCode = countriesLocales.get(countryIdx).getCountry();
            } else {

                if (logger.isWarnEnabled()) {
                    logger.warn("Invalid country idx. countryIdx: {}", countryIdx);
                }

            }

        }

        return countryCode;
    }

    String getCountryNameByCountryCode(String countryCode) {

        String name;

        if (countryCode == null) {
            name = null;
        } else {
            Integer idx = getCountryIdxByCountryCode(countryCode);
            if (idx == null) {
                // An unknown code yields the string resource formatted with the raw code, rather
                // than null.
                name = context.getString(R.string.smarty__user_profile__text_country_unknown, countryCode);
            } else {
                name = countriesLocales.get(idx).getDisplayCountry();
            }
        }

        return name;
    }

    /**
     * Public entry point; null gives null and an unknown code gives the "unknown" text.
     */
    public String getCountryName(String countryCode) {
        return getCountryNameByCountryCode(countryCode);
    }

}
