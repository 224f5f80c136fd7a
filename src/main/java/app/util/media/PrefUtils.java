/*
 * Static helpers over the sortprefv2 preferences and a stored equalizer preset. Sort settings are
 * kept per category 4, 5 or 6 as a base sort code, an ascending flag and a menu item id.
 * saveSortOrder and toggleAscending write them, getSortOrder joins the code and the flag into the
 * final order code, and getSortMenu returns the id. Reads catch every exception and return a
 * default.
 */
package app.util.media;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.android.media.video.player.abMediaPlayer;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import surface.SurfaceTexturePlayer;
import model.Band;
import app.model.EqualizerPreset2;
import player.api.MediaPlayerApi;
import video.player.audio.player.music.R;

public abstract class PrefUtils {
    /**
     * A null argument is ignored, and an IOException thrown by close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * Unwraps a SurfaceTexturePlayer to its inner player; returns null when neither is an
     * abMediaPlayer.
     */
    public static abMediaPlayer getPlayer(MediaPlayerApi mediaPlayerApi) {
        if (mediaPlayerApi == null) {
            return null;
        }
        if (mediaPlayerApi instanceof abMediaPlayer) {
            return (abMediaPlayer) mediaPlayerApi;
        } else if (mediaPlayerApi instanceof SurfaceTexturePlayer) {
            MediaPlayerApi mediaPlayerApi2 = ((SurfaceTexturePlayer) mediaPlayerApi).player;
            if (mediaPlayerApi2 instanceof abMediaPlayer) {
                return (abMediaPlayer) mediaPlayerApi2;
            }
        }
        return null;
    }

    /**
     * The ascending switch that getSortOrder reads; unknown
     * categories and any error give true.
     */
    public static boolean isAscending(Context context, int i) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("sortprefv2", 0);
            // Each category has its own key, and a missing key reads as true.
            if (i == 4) {
                return sharedPreferences.getBoolean("4asnd", true);
            }
            if (i == 5) {
                return sharedPreferences.getBoolean("5asnd", true);
            }
            if (i == 6) {
                return sharedPreferences.getBoolean("6asnd", true);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static int getSortOrder(Context context, int category) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("sortprefv2", 0);
            // The flag is read once, for the requested category, and is used by whichever case the
            // switch ends in.
            boolean isAscending = isAscending(context, category);

            // an unmatched stored value falls through to the next category's keys
            switch (category) {
                case 4: {
                    int sortType = prefs.getInt("allfoldersort", 100);
                    // Ascending keeps the stored even code, and descending returns the next odd
                    // one; e.g. allfoldersort 102 with 4asnd false returns 103.
                    if (sortType == 100) return isAscending ? 100 : 101;
                    if (sortType == 102) return isAscending ? 102 : 103;
                    if (sortType == 104) return isAscending ? 104 : 105;
                }
                case 5: {
                    int sortType = prefs.getInt("vidsort", 108);
                    if (sortType == 106) return isAscending ? 106 : 107;
                    if (sortType == 108) return isAscending ? 108 : 109;
                    if (sortType == 110) return isAscending ? 110 : 111;
                    if (sortType == 112) return isAscending ? 112 : 113;
                }
                case 6: {
                    int sortType = prefs.getInt("browsersort", 100);
                    if (sortType == 100) return isAscending ? 100 : 101;
                    if (sortType == 102) return isAscending ? 102 : 103;
                    // Category 6 also accepts 1006 and 1008, besides the 100 and 102 it shares
                    // with category 4.
                    if (sortType == 1006) return isAscending ? 1006 : 1007;
                    if (sortType == 1008) return isAscending ? 1008 : 1009;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback sort order
        return category == 4 ? 100 : 108;
    }

    public static int getSortMenu(FragmentActivity fragmentActivity, int i) {
        try {
            SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences("sortprefv2", 0);
            if (i == 4) {
                // Returns the stored menu item id, defaulting to name for categories 4 and 6 and
                // to date for 5; other categories and errors give action_defaulto.
                return sharedPreferences.getInt("4sort_menu", R.id.action_name);
            }
            if (i == 5) {
                return sharedPreferences.getInt("5sort_menu", R.id.action_date);
            }
            if (i == 6) {
                return sharedPreferences.getInt("6sort_menu", R.id.action_name);
            }
            return R.id.action_defaulto;
        } catch (Exception e) {
            e.printStackTrace();
            return R.id.action_defaulto;
        }
    }

    public static EqualizerPreset2 loadEqualizerPresets(SharedPreferences sharedPreferences) {
        try {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // Reads a JSON object from eqKeyv1 and takes its eqVals member; anything that is not a
            // JSON object throws and lands in the catch.
            com.google.gson.JsonElement jsonArray = com.google.gson.JsonParser.parseString(sharedPreferences.getString("eqKeyv1", "")).getAsJsonObject().get("eqVals");
            // The TypeToken subclass keeps the ArrayList<Band> element type at runtime, so Gson
            // builds Band objects rather than maps.
            Type type = new PlaylistTypeToken().getType();
            Object parsed;
            if (jsonArray == null) {
                parsed = null;
            } else {
                parsed = gson.fromJson(jsonArray, type);
            }
            // If eqVals is missing, parsed is null and the loop below throws, so the method
            // returns null.
            ArrayList<Band> eqArrayList = (ArrayList<Band>) parsed;
            for (Band eqVal : eqArrayList) {
                // fails on null entries
                eqVal.getClass();
            }
            return new EqualizerPreset2(eqArrayList);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the current flag for the category and commits its inverse synchronously; categories
     * other than 4, 5 and 6 change nothing.
     */
    public static void toggleAscending(FragmentActivity activity, int category) {
        try {
            SharedPreferences.Editor editor = activity.getSharedPreferences("sortprefv2", Context.MODE_PRIVATE).edit();
            switch (category) {
                case 4:
                    editor.putBoolean("4asnd", !isAscending(activity, category)).commit();
                    break;
                case 5:
                    editor.putBoolean("5asnd", !isAscending(activity, category)).commit();
                    break;
                case 6:
                    editor.putBoolean("6asnd", !isAscending(activity, category)).commit();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the menu id and the base sort code side by side, which getSortOrder reads back only
     * for the codes it checks, e.g. 110 for category 5. commit writes synchronously, and an
     * unknown category commits an empty edit.
     */
    public static void saveSortOrder(FragmentActivity activity, int sortOrder, int category, int sortMenuAction) {
        try {
            SharedPreferences.Editor editor = activity.getSharedPreferences("sortprefv2", Context.MODE_PRIVATE).edit();
            switch (category) {
                case 4:
                    editor.putInt("4sort_menu", sortMenuAction);
                    editor.putInt("allfoldersort", sortOrder);
                    break;
                case 5:
                    editor.putInt("5sort_menu", sortMenuAction);
                    editor.putInt("vidsort", sortOrder);
                    break;
                case 6:
                    editor.putInt("6sort_menu", sortMenuAction);
                    editor.putInt("browsersort", sortOrder);
                    break;
                default:
                    break;
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
