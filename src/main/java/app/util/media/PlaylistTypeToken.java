package app.util.media;

import java.util.ArrayList;

import app.model.Band;
import types.TypeReference;

/**
 * Captures the generic type ArrayList<Band> for the JSON reader.
 */
class PlaylistTypeToken extends TypeReference<ArrayList<Band>> 
{
    public PlaylistTypeToken() 
	{
    }
}
