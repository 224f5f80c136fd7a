package app.musicservice;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The music service's interface (descriptor "com.musicplayer.musicserviceaidl"), implemented by
 * app.cast.MusicServiceBinder in the service's process and by MusicServiceProxy elsewhere. The
 * transaction codes are the binder's.
 */
public interface MusicService extends IInterface {

    /** Code 4: connects the player to the cast session (called when a cast session connects). */
    void setupCast() throws RemoteException;

    /** Code 5 */
    boolean isConsume() throws RemoteException;

    /** Code 6 */
    void setConsume(boolean consume) throws RemoteException;

    /** Code 7: opens a file path or content URI as the current track. */
    void setDataSource(String path) throws RemoteException;

    /** Code 9: replaces the queue and opens the track at position. */
    void setQueue(long[] list, int position) throws RemoteException;

    /** Code 10 */
    int getQueuePosition() throws RemoteException;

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

    /** Code 16: goes to the previous track (forced when true). */
    void previous(boolean force) throws RemoteException;

    /** Code 17: goes to the next track (forced when true). */
    void next(boolean force) throws RemoteException;

    /** Code 18: the duration of the current track in ms. */
    long getDuration() throws RemoteException;

    /** Code 19 */
    long getPosition() throws RemoteException;

    /** Code 20 */
    long seek(long position) throws RemoteException;

    /** Code 21 */
    String getTitle() throws RemoteException;

    /** Code 22 */
    String getAlbum() throws RemoteException;

    /** Code 23 */
    long getAlbumId() throws RemoteException;

    /** Code 24 */
    String getArtist() throws RemoteException;

    /** Code 25 */
    long getArtistId() throws RemoteException;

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
    long getAudioId() throws RemoteException;

    /** Code 33 */
    void setShuffleMode(int mode) throws RemoteException;

    /** Code 34 */
    int getShuffleMode() throws RemoteException;

    /** Code 35: removes the queue range first..last, returns how many were removed. */
    int removeTracks(int first, int last) throws RemoteException;

    /** Code 36: removes every queue entry of this track, returns how many were removed. */
    int removeTrack(long id) throws RemoteException;

    /** Code 37 */
    int removeIds(long[] ids) throws RemoteException;

    /** Code 38 */
    void setRepeatMode(int mode) throws RemoteException;

    /** Code 39 */
    int getRepeatMode() throws RemoteException;

    /** Code 40: the media-mount count (the album-art cache key). */
    int getMediaMountCount() throws RemoteException;

    /** Code 41: the audio session id of the player. */
    int getAudioSessionId() throws RemoteException;
}
