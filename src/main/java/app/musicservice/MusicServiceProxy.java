/*
 * Turns each MusicService call into a binder transaction. data() starts a parcel with the
 * interface token, the method writes its arguments in a fixed order, and call sends the parcel to
 * remote and checks the reply for a thrown exception. The typed helpers then read one result and
 * recycle the reply. The parcel carries no field names, so each method's code and argument order
 * must match what the service side reads. remote must be set before any call, and asBinder returns
 * it as is.
 */
package app.musicservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls the music service through its binder when it runs in another process; the transaction
 * codes are those of app.cast.MusicServiceBinder.onTransact.
 */
public final class MusicServiceProxy implements MusicService {
    /**
     * Written at the head of every request parcel by data().
     */
    private static final String DESCRIPTOR = "com.musicplayer.musicserviceaidl";

    /**
     * Public and never assigned in this class, so whoever creates the proxy must set it before the
     * first call. Otherwise transact throws a NullPointerException, which call rethrows after
     * recycling both parcels.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /** Sends code with the arguments written by args and returns the reply, exception read. */
    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes a two-way call that blocks until the service replies, so a call from
            // the main thread waits on the service.
            remote.transact(code, data, reply, 0);
            // Throws any exception the service wrote into the reply. Without this, the typed reads
            // below would misread the exception header as the result.
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            data.recycle();
            throw e;
        }
        data.recycle();
        return reply;
    }

    /**
     * Each call gets its own fresh parcel, so concurrent calls share no request state.
     */
    private static Parcel data() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /**
     * For void methods the reply carries only the exception header, so it is recycled unread.
     */
    private void callVoid(int code, Parcel data) throws RemoteException {
        call(code, data).recycle();
    }

    private int callInt(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        int value = reply.readInt();
        reply.recycle();
        return value;
    }

    private long callLong(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        long value = reply.readLong();
        reply.recycle();
        return value;
    }

    private String callString(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        String value = reply.readString();
        reply.recycle();
        return value;
    }

    @Override
    public final void setupCast() throws RemoteException {
        callVoid(4, data());
    }

    @Override
    public final boolean isConsume() throws RemoteException {
        // Booleans travel as ints: any nonzero reply is true, matching setConsume, which writes 1
        // or 0.
        return callInt(5, data()) != 0;
    }

    @Override
    public final void setConsume(boolean consume) throws RemoteException {
        Parcel data = data();
        data.writeInt(consume ? 1 : 0);
        callVoid(6, data);
    }

    @Override
    public final void setDataSource(String path) throws RemoteException {
        Parcel data = data();
        data.writeString(path);
        callVoid(7, data);
    }

    @Override
    public final void setQueue(long[] list, int position) throws RemoteException {
        Parcel data = data();
        // The array goes before position. Writing them in the other order would make the service
        // read the array length as the position.
        data.writeLongArray(list);
        data.writeInt(position);
        callVoid(9, data);
    }

    @Override
    public final int getQueuePosition() throws RemoteException {
        return callInt(10, data());
    }

    @Override
    public final boolean isPlaying() throws RemoteException {
        return callInt(11, data()) != 0;
    }

    @Override
    public final int getQueueSize() throws RemoteException {
        return callInt(12, data());
    }

    @Override
    public final void stop() throws RemoteException {
        callVoid(13, data());
    }

    @Override
    public final void pause() throws RemoteException {
        callVoid(14, data());
    }

    @Override
    public final void play() throws RemoteException {
        callVoid(15, data());
    }

    @Override
    public final void previous(boolean force) throws RemoteException {
        Parcel data = data();
        data.writeInt(force ? 1 : 0);
        callVoid(16, data);
    }

    @Override
    public final void next(boolean force) throws RemoteException {
        Parcel data = data();
        data.writeInt(force ? 1 : 0);
        callVoid(17, data);
    }

    @Override
    public final long getDuration() throws RemoteException {
        return callLong(18, data());
    }

    @Override
    public final long getPosition() throws RemoteException {
        return callLong(19, data());
    }

    @Override
    public final long seek(long position) throws RemoteException {
        Parcel data = data();
        data.writeLong(position);
        // Returns whatever position the service replies with; the proxy itself neither clamps nor
        // checks position.
        return callLong(20, data);
    }

    @Override
    public final String getTitle() throws RemoteException {
        return callString(21, data());
    }

    @Override
    public final String getAlbum() throws RemoteException {
        return callString(22, data());
    }

    @Override
    public final long getAlbumId() throws RemoteException {
        return callLong(23, data());
    }

    @Override
    public final String getArtist() throws RemoteException {
        return callString(24, data());
    }

    @Override
    public final long getArtistId() throws RemoteException {
        return callLong(25, data());
    }

    @Override
    public final String getDataPath() throws RemoteException {
        return callString(26, data());
    }

    @Override
    public final void insertIntoQueue(long[] list, int action) throws RemoteException {
        Parcel data = data();
        data.writeLongArray(list);
        data.writeInt(action);
        callVoid(27, data);
    }

    @Override
    public final long[] getQueue() throws RemoteException {
        Parcel reply = call(28, data());
        // createLongArray reads the length the service wrote and builds a new array. A negative
        // length yields null, so callers must allow a null queue.
        long[] value = reply.createLongArray();
        reply.recycle();
        return value;
    }

    @Override
    public final void moveItem(int from, int to) throws RemoteException {
        Parcel data = data();
        data.writeInt(from);
        data.writeInt(to);
        callVoid(29, data);
    }

    @Override
    public final void playAt(int position) throws RemoteException {
        Parcel data = data();
        data.writeInt(position);
        callVoid(30, data);
    }

    @Override
    public final String getPath() throws RemoteException {
        return callString(31, data());
    }

    @Override
    public final long getAudioId() throws RemoteException {
        return callLong(32, data());
    }

    @Override
    public final void setShuffleMode(int mode) throws RemoteException {
        Parcel data = data();
        data.writeInt(mode);
        callVoid(33, data);
    }

    @Override
    public final int getShuffleMode() throws RemoteException {
        return callInt(34, data());
    }

    @Override
    public final int removeTracks(int first, int last) throws RemoteException {
        Parcel data = data();
        // first is written before last; the reply is the number of queue entries the service
        // removed.
        data.writeInt(first);
        data.writeInt(last);
        return callInt(35, data);
    }

    @Override
    public final int removeTrack(long id) throws RemoteException {
        Parcel data = data();
        data.writeLong(id);
        // Sent as a long to match the audio ids used in the queue arrays.
        return callInt(36, data);
    }

    @Override
    public final int removeIds(long[] ids) throws RemoteException {
        Parcel data = data();
        data.writeLongArray(ids);
        // The whole id array is sent in one transaction, rather than one call per id.
        return callInt(37, data);
    }

    @Override
    public final void setRepeatMode(int mode) throws RemoteException {
        Parcel data = data();
        data.writeInt(mode);
        callVoid(38, data);
    }

    @Override
    public final int getRepeatMode() throws RemoteException {
        return callInt(39, data());
    }

    @Override
    public final int getMediaMountCount() throws RemoteException {
        return callInt(40, data());
    }

    @Override
    public final int getAudioSessionId() throws RemoteException {
        return callInt(41, data());
    }
}
