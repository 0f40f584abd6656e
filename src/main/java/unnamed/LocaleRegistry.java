/*
 * Holds a fixed table of locale codes and display names, answers lookups against it, and picks a
 * locale for a bare language code. The constructor copies the table into the code and name arrays
 * and collects each distinct language prefix into the shared languageCodes list. Until an instance
 * is made, getDisplayNames and getLocaleCodes return arrays of nulls.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class LocaleRegistry {

    public static ArrayList<String> languageCodes = new ArrayList<>();


    public static final String [][] localeTable ={
            {"en-ZA"       , "English, S. Africa"},
    };

    private static String []display_names = new String[localeTable.length];
    private static String []locale_codes = new String[localeTable.length];

    /**
     * Needs an exact code such as "en-ZA"; an unknown code gives "".
     */
    public static String getDisplayName(String locale_code){
        for (int i = 0; i < localeTable.length; i++){
            if (localeTable[i][0].equals(locale_code)){
                return  localeTable[i][1];
            }
        }

        return "";
    }

    public LocaleRegistry(){
        //convert locale table to  arrays:
        for (int i = 0; i < localeTable.length; i++){
            locale_codes[i] = localeTable[i][0];
            display_names[i] = localeTable[i][1];
            // "en-ZA" gives "en"; the contains check keeps one entry per prefix, even when the
            // constructor runs again.
            String languageCode = locale_codes[i].split("-")[0];
            if (!languageCodes.contains(languageCode)){
                languageCodes.add(languageCode);
            }
        }
    }

    public static String []getDisplayNames(){
        return display_names;
    }

    public static String []getLocaleCodes(){
        return locale_codes;
    }

    /**
     * A row matches on its language prefix or its whole code, so "en" and "en-ZA" both match the
     * "en-ZA" row. With no match the result is "hi". With several matches, a row whose third
     * column is "default" wins; otherwise the first match is used.
     */
    public static String findDefaultLocale(String partialLanguageCode){
        ArrayList<String []> matches = new ArrayList<String []>();
        for (String [] kv : localeTable){
            if (kv[0].split("-")[0].equals(partialLanguageCode) ||
                    kv[0].equals(partialLanguageCode)){
                matches.add(kv);
            }
        }
        Log.w("msg", "matches" + matches.size());
        if (matches.size() == 0){
            return "hi";
        }else if (matches.size() == 1){
            return matches.get(0)[0];
        }else {
            for (String [] kv : matches){
                if (kv.length >= 3){
                    if (kv[2].equals("default")){
                        return kv[0];
                    }
                }
            }
            return matches.get(0)[0];
        }
    }

}
