package app.util.media;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

import model.Band;

/**
 * Captures the generic type ArrayList<Band> for Gson.
 */
class PlaylistTypeToken extends TypeToken<ArrayList<Band>> 
{
    public PlaylistTypeToken() 
	{
    }
}
