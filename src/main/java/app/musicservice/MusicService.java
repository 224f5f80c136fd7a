package app.musicservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The music service's interface (descriptor "com.musicplayer.musicserviceaidl"), implemented by
 * app.cast.MusicServiceBinder in the service's process and by MusicServiceProxy elsewhere. The
 * transaction codes are the binder's; several names do not say what they return (see each).
 */
public interface MusicService extends IInterface {

    /** Code 4: connects the player to the cast session. */
    void setupCast() throws RemoteException;

    /** Code 5: the consume flag. */
    boolean isActive() throws RemoteException;

    /** Code 6 */
    void setConsume(boolean consume) throws RemoteException;

    /** Code 7: opens a file path or content URI as the current track. */
    void setDataSource(String path) throws RemoteException;

    /** Code 9: replaces the queue and opens the track at position. */
    void setQueue(long[] list, int position) throws RemoteException;

    /** Code 10: the position in the queue. */
    int getPlaybackState() throws RemoteException;

    /** Code 11 */
    boolean isPlaying() throws RemoteException;

    /** Code 12 */
    int getQueueSize() throws RemoteException;

    /** Code 13 */
    void stop() throws RemoteException;

    /** Code 14 */
    void pause() throws RemoteException;

    /** Code 15 */
    void play() throws RemoteException;

    /** Code 16: previous track (forced when true). */
    void setGapless(boolean force) throws RemoteException;

    /** Code 17: next track (forced when true). */
    void setCrossfade(boolean force) throws RemoteException;

    /** Code 18: the duration of the current track in ms. */
    long getTrackId() throws RemoteException;

    /** Code 19 */
    long getPosition() throws RemoteException;

    /** Code 20 */
    long seek(long position) throws RemoteException;

    /** Code 21: the track title. */
    String getAlbum() throws RemoteException;

    /** Code 22: the album name. */
    String getArtist() throws RemoteException;

    /** Code 23 */
    long getAlbumId() throws RemoteException;

    /** Code 24: the artist name. */
    String getTitle() throws RemoteException;

    /** Code 25: the artist id. */
    long getDuration() throws RemoteException;

    /** Code 26: the _data path of the current track. */
    String getDataPath() throws RemoteException;

    /** Code 27: action 1 now, 2 next, 3 last. */
    void insertIntoQueue(long[] list, int action) throws RemoteException;

    /** Code 28 */
    long[] getQueue() throws RemoteException;

    /** Code 29 */
    void moveItem(int from, int to) throws RemoteException;

    /** Code 30: plays the track at this queue position. */
    void playAt(int position) throws RemoteException;

    /** Code 31 */
    String getPath() throws RemoteException;

    /** Code 32: the audio id of the current track. */
    long getBufferedPosition() throws RemoteException;

    /** Code 33 */
    void setShuffleMode(int mode) throws RemoteException;

    /** Code 34 */
    int getShuffleMode() throws RemoteException;

    /** Code 35: removes the queue range first..last, returns how many were removed. */
    int getPositionAfter(int first, int last) throws RemoteException;

    /** Code 36: removes every queue entry of this track, returns how many were removed. */
    int indexOfId(long id) throws RemoteException;

    /** Code 37 */
    int removeIds(long[] ids) throws RemoteException;

    /** Code 38 */
    void setRepeatMode(int mode) throws RemoteException;

    /** Code 39 */
    int getRepeatMode() throws RemoteException;

    /** Code 40: the media-mount count (the album-art cache key). */
    int getAudioSessionId2() throws RemoteException;

    /** Code 41: the audio session id of the player. */
    int getLastError() throws RemoteException;

    default long getAudioId() throws RemoteException {
        return getBufferedPosition();
    }

    default long getCurrentTrackId() throws RemoteException {
        return getBufferedPosition();
    }

    default long getArtistId() throws RemoteException {
        return getDuration();
    }

    default int removeTracks(int first, int last) throws RemoteException {
        return getPositionAfter(first, last);
    }

    /** Called when a cast session connects: hands the player over to it. */
    default void next() throws RemoteException {
        setupCast();
    }
}
