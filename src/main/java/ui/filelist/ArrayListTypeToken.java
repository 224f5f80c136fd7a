package ui.filelist;

import app.media.model.AudioItem;

import java.util.ArrayList;

//convert our json list to arraylist 
class ArrayListTypeToken extends n1.a_2<ArrayList<AudioItem>> {
    /**
     * Gson type for the cached list, so it decodes as ArrayList of AudioItem rather than a raw
     * list.
     */
    public ArrayListTypeToken() {}
}
