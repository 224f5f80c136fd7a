package ui.filelist;

import app.model.AudioItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

//convert our json list to arraylist 
class ArrayListTypeToken extends TypeToken<ArrayList<AudioItem>> {
    /**
     * Gson type for the cached list, so it decodes as ArrayList of AudioItem rather than a raw
     * list.
     */
    public ArrayListTypeToken() {}
}
