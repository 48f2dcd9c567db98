/*
 * Builds language lists from the device's installed locales and filters them against the supported
 * code tables. The results pick source and target languages for translation, speech recognition
 * and text-to-speech. Every other method re-derives the sorted list from getAllCountries on each
 * call, so list positions stay consistent only while the device locales and display language stay
 * the same. The parallel arrays supportedLng and supportedLngCodes are matched by index, and
 * getAllSupportedLng keeps its three output lists aligned the same way, so getLngCodeFamily can
 * map a plain code to a locale code.
 */
package com.evnelia.englishteachingvideos.translation.utilities;

import android.content.Context;

import com.evnelia.englishteachingvideos.translation.common.Common;
import com.evnelia.englishteachingvideos.translation.model.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Language {


    /**
     * Each character here is paired with the character at the same index in newValue, e.g. 'ş' at
     * index 11 with 's'.
     */
    public static char[] oldValue =
            {'ö', 'Ö', 'ü', 'Ü', 'ç', 'Ç', 'İ', 'ı', 'Ğ', 'ğ', 'Ş', 'ş'};

    public static char[] newValue =
            {'o', 'O', 'u', 'U', 'c', 'C', 'I', 'i', 'G', 'g', 'S', 's'};

    public static String[] lockScreenLng = {"tr",  "de",
            "el",  "fr",
            "zh", "ja", "ko", "it", "pa", "vi", "fa", "hi", "ru", "es", "pt", "in", "ms", "ar", "nl", "iw",
            "th", "pl", "sw", "ta", "ur", "mr", "gu", "ka", "uz", "az", "sr", "mn",
            "km", "bn", "ro"};

    /**
     * Must stay index-aligned with supportedLng: entry j here is the locale code recorded when a
     * locale's language equals supportedLng[j].
     */
    private static final String[] supportedLngCodes = {"af_ZA",
            "sq_AL",
            "am_ET",
            "ar_SA",
            "hy_AM",
            "az_AZ",
            "eu_ES",
            "bn_BD",
            "bs_BA",
            "bg_BG",
            "my_MM",
            "ca_ES",
            "hr_HR",
            "cs_CZ",
            "da_DK",
            "nl_NL",
            "en_US",
            "et_EE",
            "fi_FI",
            "fi_FI",
            "fr_FR",
            "gl_ES",
            "ka_GE",
            "de_DE",
            "el_GR",
            "gu_IN",
            "iw_IL",
            "hi_IN",
            "hu_HU",
            "is_IS",
            "id_ID",
            "it_IT",
            "ja_JP",
            "jv_ID",
            "kn_IN",
            "km_KH",
            "ko_KR",
            "lo_LA",
            "lv_LV",
            "mk_MK",
            "ml_IN",
            "mr_IN",
            "ne_NP",
            "no_NO",
            "fa_IR",
            "pl_PL",
            "pt_BR",
            "pa_IN",
            "ro_RO",
            "ru_RU",
            "sr_RS",
            "si_LK",
            "sk_SK",
            "sl_SI",
            "es_ES",
            "su_ID",
            "sw_KE",
            "sv_SE",
            "te_IN",
            "th_TH",
            "tr_TR",
            "uk_UA",
            "ur_IN",
            "uz_UZ",
            "vi_VN",
            "zu_ZA",
            "zh_TW"

    };

    private static final String[] supportedLng = {"af",
            "sq",
            "am",
            "ar",
            "hy",
            "az",
            "eu",
            "bn",
            "bs",
            "bg",
            "my",
            "ca",
            "hr",
            "cs",
            "da",
            "nl",
            "en",
            "et",
            "fi",
            "fi",
            "fr",
            "gl",
            "ka",
            "de",
            "el",
            "gu",
            "iw",
            "hi",
            "hu",
            "is",
            "id",
            "it",
            "ja",
            "jv",
            "kn",
            "km",
            "ko",
            "lo",
            "lv",
            "mk",
            "ml",
            "mr",
            "ne",
            "no",
            "fa",
            "pl",
            "pt",
            "pa",
            "ro",
            "ru",
            "sr",
            "si",
            "sk",
            "sl",
            "es",
            "su",
            "sw",
            "sv",
            "te",
            "th",
            "tr",
            "uk",
            "ur",
            "uz",
            "vi",
            "zu",
            "zh"};


    /**
     * Makes one entry per available locale, so a language with several regional locales appears
     * several times with the same code, e.g. each English locale yields code "en". Names come from
     * getDisplayName in the default locale, which decides the sort order.
     */
    private static List<Country> getAllCountries() {

        Locale[] locales = Locale.getAvailableLocales();
        List<Country> countries = new ArrayList<>();
        for (int i = 0; i < locales.length; i++) {
            Country country = new Country();
            country.setCountryCode(locales[i].getLanguage());
            country.setCountryName(locales[i].getDisplayName());
            countries.add(country);
        }

        Collections.sort(countries, (country1, country2) -> country1.getCountryName().compareToIgnoreCase(country2.getCountryName()));


        return countries;
    }


    /**
     * Type 0 returns display names, 1 the plain language codes, and any other value the locale
     * codes from supportedLngCodes. All three lists are appended together in one pass, so index i
     * refers to the same locale in each.
     */
    private static ArrayList<String> getAllSupportedLng(int type) {
        //Type 0 for name,
        //   1 for code family,
        //   2 for code
        List<Country> countries = Language.getAllCountries();


        if (countries == null) {
            return new ArrayList<>();
        } else {

            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> codeFamily = new ArrayList<>();
            ArrayList<String> code = new ArrayList<>();



            for (int i = 0; i < countries.size(); i++) {

                if (i != 0) if (i != countries.size())
                    if (countries.get(i).getCountryName().equals(countries.get(i - 1).getCountryCode())) continue;



                for (int j = 0; j < supportedLng.length; j++) {
                    if (countries.get(i).getCountryCode().equals(supportedLng[j])) {

                        names.add(countries.get(i).getCountryName());
                        codeFamily.add(countries.get(i).getCountryCode());

                        //for code
                        code.add(supportedLngCodes[j]);
                        // Only the first matching supportedLng entry is used for a locale.
                        break;


                    }


                }


            }


            if (type == 0) {
                return names;
            } else if (type == 1) {
                return codeFamily;
            } else {
                return code;
            }

        }
    }


    /**
     * Type 0 returns display names and any other value returns language codes, both indexed like
     * the sorted list, so the positions stored by Prefs can index either array.
     */
    public static String[] getCountryNameOrCode(int type) {
        //Type 0 for name, 1 for code


        List<Country> countries = Language.getAllCountries();

        String[] names = new String[countries.size()];
        String[] codes = new String[countries.size()];

        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).getCountryName();
            codes[i] = countries.get(i).getCountryCode();
        }

        if (type == 0) {
            return names;
        } else {
            return codes;
        }


    }

    /**
     * Returns the stored source code when it is among the supported plain codes, otherwise the
     * device's default language. E.g. a stored "fr" gives "fr", and an unsupported stored code
     * gives the default.
     */
    public static String getLngCode(Context context) {
        //Default lang code
        String langCode = Locale.getDefault().getLanguage();

        String lngCodeFromPrefs = Common.getSourceLngCode(context);
        ArrayList<String> allSupportedLng = Language.getAllSupportedLng(1);


        for (String lng : allSupportedLng) {
            if (lng.equals(lngCodeFromPrefs)) {
                langCode = lngCodeFromPrefs;
                break;
            }
        }


        return langCode;
    }

    /**
     * The list named codeFamily holds the type 2 locale codes. The index of the stored code in the
     * type 1 list picks its partner there, e.g. "fr" gives "fr_FR", and no match keeps "en_US".
     */
    public static String getLngCodeFamily(Context context) {
        String langCodeFamily = "en_US";

        String lngCodeFromPrefs = Common.getSourceLngCode(context);
        ArrayList<String> codeFamily = Language.getAllSupportedLng(2);
        ArrayList<String> allSupportedLng = Language.getAllSupportedLng(1);

        for (int i = 0; i < allSupportedLng.size(); i++) {
            if (allSupportedLng.get(i).equals(lngCodeFromPrefs)) {
                langCodeFamily = codeFamily.get(i);
                break;
            }
        }

        return langCodeFamily;


    }

    /**
     * Matches a full display name, not a code, case-insensitively against every available locale,
     * and returns null when none matches.
     */
    public static Locale getSpeakLocale(String displayName) {
        Locale myFrenchLocale = null;
        Locale[] allLocales = Locale.getAvailableLocales();
        for (Locale locale : allLocales) {
            String iso = locale.getDisplayName();
            if (displayName.equalsIgnoreCase(iso)) {
                myFrenchLocale = locale;
                break;
            }
        }
        return myFrenchLocale;
    }


}
