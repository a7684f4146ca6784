package com.obbetor.jdd.util;

import android.content.Context;

import com.obbetor.jdd.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Short names of teams for the narrow pick dialogs, read once from the string array
 * team_name_mapping ("full name=short name" entries). A team without an entry keeps its name.
 */
public class TeamNameMapping {

    private static TeamNameMapping instance;

    private final Map<String, String> shortNames = new HashMap<String, String>();
    private boolean loaded = false;

    public static synchronized TeamNameMapping getInstance() {
        if (instance == null) {
            instance = new TeamNameMapping();
        }
        return instance;
    }

    /** Loads the mapping on the first call; later calls do nothing. */
    public synchronized void init(Context context) {
        if (loaded) {
            return;
        }
        for (String entry : context.getResources().getStringArray(R.array.team_name_mapping)) {
            int eq = entry.indexOf('=');
            if (eq > 0) {
                shortNames.put(entry.substring(0, eq), entry.substring(eq + 1));
            }
        }
        loaded = true;
    }

    public synchronized String getShortName(String name) {
        String shortName = shortNames.get(name);
        return shortName != null ? shortName : name;
    }
}
