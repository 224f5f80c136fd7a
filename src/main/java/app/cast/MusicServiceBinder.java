package app.cast;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import java.lang.ref.WeakReference;

import app.cast2.CastHelper;
import app.control.CallbackRouter;
import app.musicservice.MusicService;
import app.musicservice.MusicServiceProxy;
import video.player.audio.player.music.MyApplication;
import video.player.audio.player.music.audio.service.ServiceMusicPlayer;

// Binder exposing the music service to clients, locally or over AIDL.
public final class MusicServiceBinder extends Binder
implements MusicService {

/**
 * Clients must write this same token. Call transactions carrying any other token are rejected by
 * enforceInterface.
 */
private static final String DESCRIPTOR = "com.musicplayer.musicserviceaidl";

/**
 * The binder does not keep the player alive. Every method assumes get() still returns it; once it
 * is collected, calls fail with a NullPointerException.
 */
public final WeakReference<ServiceMusicPlayer> player;


public MusicServiceBinder(ServiceMusicPlayer player) {
 // Registers this object, so a same-process queryLocalInterface returns it directly.
 this.attachInterface(this, DESCRIPTOR);
  this.player = new WeakReference<>(player);
}


@Override
public final IBinder asBinder() {
  return this;
}//asBinder


/**
 * Returns null for a null binder. In the same process it returns the binder itself, with no
 * parceling; otherwise it returns a proxy.
 */
public static MusicService asInterface(IBinder obj) {
  if(obj == null) {
    return null;
  }//if

  //If the service runs in the same process, the local binder implementation is returned
  IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
  if((iface != null) && (iface instanceof MusicService)) {
    return(MusicService)iface;
  }//if


  //Otherwise a proxy dispatches all interface calls to the remote binder
  MusicServiceProxy proxy = new MusicServiceProxy();
  proxy.remote = obj;
  return proxy;
}//asInterface(obj)


public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
  // Only call transactions carry the interface token. System codes such as INTERFACE_TRANSACTION
  // skip the check.
  if(((code >= IBinder.FIRST_CALL_TRANSACTION)
  && (code <= IBinder.LAST_CALL_TRANSACTION))) {
    data.enforceInterface(DESCRIPTOR);
  }//if
  
  final ServiceMusicPlayer thePlayer = player.get();
  // Codes 1-43, their argument order, and writeNoException before any result must match what
  // MusicServiceProxy writes and reads.
  switch (code) {

    case IBinder.INTERFACE_TRANSACTION: {
      reply.writeString(DESCRIPTOR);
      return true;
    }//case INTERFACE_TRANSACTION


    case 1: {
      // Booleans travel as ints, and any nonzero value means true.
      boolean resuming = (0 != data.readInt());
      thePlayer.resuming = resuming;
      reply.writeNoException();
      return true;
    }//case

    case 2: {
      int outVal = thePlayer.resuming ? 1: 0;
      reply.writeNoException();
      reply.writeInt(outVal);
      return true;
    }//case

    case 3: {
      int positionSynced = thePlayer.positionSynced ? 1 : 0;
      reply.writeNoException();
      reply.writeInt(positionSynced);
      return true;
    }//case

    case 4: {
      setupCast();
      reply.writeNoException();
      return true;
    }//case

    case 5: {
      int consume = isConsume() ? 1 : 0;
      reply.writeNoException();
      reply.writeInt(consume);
      return true;
    }//case

    case 6: {
      boolean consume = (0 != data.readInt());
      setConsume(consume);
      reply.writeNoException();
      return true;
    }//case


    case 7: {
      String path = data.readString();
      setDataSource(path);
      reply.writeNoException();
      return true;
    }//case


    case 8: {
      thePlayer.openCurrent();
      reply.writeNoException();
      return true;
    }//case

	     
    case 9: {
      // createLongArray returns null when a negative length was written, so setQueue can receive
      // null.
      long[] list = data.createLongArray();
      int position = data.readInt();
      setQueue(list, position);
      reply.writeNoException();
      return true;
    }//case


    case 10: {
      int queuePosition = getQueuePosition();
      reply.writeNoException();
      reply.writeInt(queuePosition);
      return true;
    }//case


    case 11: {
      int isPlaying = isPlaying() ? 1 : 0;
      reply.writeNoException();
      reply.writeInt(isPlaying);
      return true;
    }//case


    case 12: {
      int queueSize = getQueueSize();
      reply.writeNoException();
      reply.writeInt(queueSize);
      return true;
    }//case


    case 13: {
      stop();
      reply.writeNoException();
      return true;
    }//case

     
    case 14: {
      pause();
      reply.writeNoException();
      return true;
    }//case

     
    case 15: {
      play();
      reply.writeNoException();
      return true;
    }//case


    case 16: {
      boolean force = 0 != data.readInt();
      previous(force);
      reply.writeNoException();
      return true;
    }//case


    case 17: {
      boolean force = 0 != data.readInt();
      next(force);
      reply.writeNoException();
      return true;
    }//case

     
    case 18: {
      long duration = getDuration();
      reply.writeNoException();
      reply.writeLong(duration);
      return true;
    }//case

     
    case 19: {
      long position = getPosition();
      reply.writeNoException();
      reply.writeLong(position);
      return true;
    }//case


    case 20: {
      long position = data.readLong();
      long result = seek(position);
      reply.writeNoException();
      reply.writeLong(result);
      return true;
    }//case


    case 21: {
      String title = getTitle();
      reply.writeNoException();
      reply.writeString(title);
      return true;
    }//case


    case 22: {
      String album = getAlbum();
      reply.writeNoException();
      reply.writeString(album);
      return true;
    }//case

     

    case 23: {
      long id = getAlbumId();
      reply.writeNoException();
      reply.writeLong(id);
      return true;
    }//case


    case 24: {
      String artist = getArtist();
      reply.writeNoException();
      reply.writeString(artist);
      return true;
    }//case


    case 25: {
      long artistId = getArtistId();
      reply.writeNoException();
      reply.writeLong(artistId);
      return true;
    }//case

     
    case 26: {
      String path = getDataPath();
      reply.writeNoException();
      reply.writeString(path);
      return true;
    }//case


    case 27: {
      long [] ids = data.createLongArray();
      int pos = data.readInt();
      insertIntoQueue(ids, pos);
      reply.writeNoException();
      return true;
    }//case

		
    case 28: {
      long[] ids = getQueue();
      reply.writeNoException();
      reply.writeLongArray(ids);
      return true;
    }//case

		
    case 29: {
      int old = data.readInt();
      int target = data.readInt();
      moveItem(old, target);
      reply.writeNoException();
      return true;
    }//case


    case 30: {
      int pos = data.readInt();
      playAt(pos);
      reply.writeNoException();
      return true;
    }//case

		
    case 31: {
      String path = getPath();
      reply.writeNoException();
      reply.writeString(path);
      return true;
    }//case

		
    case 32: {
      long audioId = getAudioId();
      reply.writeNoException();
      reply.writeLong(audioId);
      return true;
    }//case

    case 33: {
      int shuffleMode = data.readInt();
      setShuffleMode(shuffleMode);
      reply.writeNoException();
      return true;
    }//case


    case 34: {
      int shuffleMode = getShuffleMode();
      reply.writeNoException();
      reply.writeInt(shuffleMode);
      return true;
    }//case

     
    case 35: {
      int position = data.readInt();
      int after = data.readInt();
      int result = removeTracks(position, after);
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }//case


    case 36: {
      long id = data.readLong();
      int result = removeTrack(id);
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }//case

     
    case 37: {
      long[] trackIds = data.createLongArray();
      int result = removeIds(trackIds);
      reply.writeNoException();
      reply.writeInt(result);
      return true;
    }//case

     
    case 38: {
      int repeatMode = data.readInt();
      setRepeatMode(repeatMode);
      reply.writeNoException();
      return true;
    }//case


    case 39: {
      int repeatMode = getRepeatMode();
      reply.writeNoException();
      reply.writeInt(repeatMode);
      return true;
    }//case

	 
    case 40: {
      int mountCount = getMediaMountCount();
      reply.writeNoException();
      reply.writeInt(mountCount);
      return true;
    }//case

	 
    case 41: {
      int sessionId = getAudioSessionId();
      reply.writeNoException();
      reply.writeInt(sessionId);
      return true;
    }//case

     
    case 42: {
      float left = data.readFloat();
      float right = data.readFloat();           
      final ServiceMusicPlayer player = this.player.get();
      // The stored levels and the MediaPlayer change together under the player lock, so code 43
      // returns what was last applied.
      synchronized(player) {
        player.leftVolume = left;
        player.rightVolume = right;
        ((MediaPlayer) player.mediaPlayer.eventQueue).setVolume(left, right);
      }//synchronized
      reply.writeNoException();
      return true;
    }//case


    case 43: {
      ServiceMusicPlayer player = this.player.get();
      float[] volumes = new float[] {
        player.leftVolume,
        player.rightVolume};
      reply.writeNoException();
      reply.writeFloatArray(volumes);
      return true;
    }//case
    default:
    }//switch

    // Unknown codes go to Binder, which handles system transactions and returns false for the
    // rest.
    return super.onTransact(code, data, reply, flags);
}//onTransact(...)


  @Override
  public final void stop() {
    ServiceMusicPlayer thePlayer = player.get();
    thePlayer.stop(true, true);
  }//stop()

  
  @Override
  public final int getAudioSessionId() {
    final ServiceMusicPlayer player = this.player.get();
	 synchronized(player) {
	   return ((MediaPlayer) player.mediaPlayer.eventQueue).getAudioSessionId();
	 }//synchronized
  }//getAudioSessionId


  @Override
  public final void next(boolean force) {
    player.get().gotoNext(true, force);
  }//next
 
  
  @Override
  public final void previous(boolean force) {
    player.get().gotoPrevious(force);
  }//previous


  /** Check if our service is playing a song */
  @Override
  public final boolean isPlaying() {
    return player.get().isPlaying;
  }//isPlaying


  /** Returns the artist id of the current track, or -1 if there is none.**/
  @Override
  public final long getArtistId() {
    // Returns -1 when there is no cursor. getColumnIndexOrThrow throws if the cursor lacks
    // "artist_id".
    final ServiceMusicPlayer player  = this.player.get();
	 synchronized(player) {
      if (player.cursor == null) {
        return -1;
      }//if
		return player.cursor.getLong(player.cursor.getColumnIndexOrThrow("artist_id"));
	 }//synchronized
  }//getArtistId


  /**Returns the current playback position**/
  @Override
  public final long getPosition() {
    return player.get().position();
  }//getPosition()


  @Override
  public final long getDuration() {
    return player.get().duration();
  }//getDuration


  @Override
  public final long seek(long position) {
    return player.get().seek(position);
  }//seek


  @Override
  public final String getTitle() {
    return player.get().getTrackName();
  }//getTitle


  @Override
  public final String getAlbum() {
    return player.get().getAlbumName();
  }//getAlbum


  @Override
  public final long getAlbumId() {
    return player.get().getAlbumId();
  }//getAlbumId


  @Override
  public final String getArtist() {
    return player.get().getArtistName();
  }//getArtist


  @Override
  public final long getAudioId() {
    return player.get().getAudioId();
  }//getAudioId


  @Override
  public final int getQueueSize() {
    final ServiceMusicPlayer player = this.player.get();
    synchronized(player) {
      return player.playListLen;
    }//synchronized
  }//getQueueSize


  @Override
  public final int getQueuePosition() {
    final ServiceMusicPlayer player = this.player.get();
    synchronized(player) {
      return player.playPos;
    }//synchronized
  }//getQueuePosition


  @Override
  public final long[] getQueue() {
    final ServiceMusicPlayer player = this.player.get();
    synchronized(player) {
      // Only the first playListLen entries are copied, so the caller gets its own array: empty for
      // an empty queue, never the backing list.
      int length = player.playListLen;
      long[] list = new long[length];
      System.arraycopy(player.playList, 0, list, 0, length);
      return list;
    }//synchronized
  }//getQueue


  /** Connects the player to the cast session and registers its session listener. */
  @Override
  public final void setupCast() {
    final ServiceMusicPlayer player = this.player.get();
    try {
      MyApplication app = MyApplication.instance;
      // One CastHelper is kept on the application and shared by every player.
      if (app.castHelper == null) {
        app.castHelper = new CastHelper();
      }//if
      player.castHelper = app.castHelper;
      CastContext castContext = CastContext.getSharedInstance(player);
      player.sessionListener = new CallbackRouter(5, player);
      player.sessionManager = CastContext.getSharedInstance(player).getSessionManager();
      // Any exception is only logged. A failure after this line leaves the listener registered
      // while the session is not bound.
      player.sessionManager.addSessionManagerListener(player.sessionListener, CastSession.class);
      player.castSession = castContext.getSessionManager().getCurrentCastSession();
      player.bindCastSession(player.castSession);
    } catch (Exception e) {
      e.printStackTrace();
    }//catch
  }//setupCast


  /**Get the absolute path to the current datasource, or null if there is none.**/
  @Override
  public final String getDataPath() {
    final ServiceMusicPlayer player = this.player.get();
	 synchronized(player) {
      Cursor cursor = player.cursor;
	 	if(cursor == null) {
	 		return null;
	 	}//if
      try {
   		return cursor.getString(cursor.getColumnIndexOrThrow("_data"));      	
      } catch(Exception e) {
        e.printStackTrace();
      }
      // An empty string means the cursor exists but the path could not be read. null means there
      // is no cursor.
      return "";
	 }//synchronized
  }//getData
  

  /** Returns the path of the current source. **/
  @Override
  public final String getPath() {
    return player.get().path;
  }//getPath


  @Override
  public final void setDataSource(String filename) {
    player.get().open(filename);
  }//setDataSource
    
 

  @Override
  final public boolean isConsume() {
    return player.get().consume;
  }
  

  @Override
  final public void setConsume(boolean enable) {
    player.get().consume = enable;
  }//
  

  @Override
  final public int getMediaMountCount() {
    return player.get().mountCount;
  }//getMediaMountCount
  
  
  @Override
  public final void play() {
    final ServiceMusicPlayer player = this.player.get();
    player.play();
  }//play()


  /**Move the item within the play queue**/
  @Override
  public final void moveItem(int from, int to) {
    final ServiceMusicPlayer player = this.player.get();
	 synchronized(player) {
	   int length = player.playListLen;
		// Indexes past the end are clamped to the last entry. Negative indexes are not checked.
		if (from >= length) {
		  from = length - 1;
		}//if
		if (to >= length) {
		  to = length - 1;
		}//if
		if (from < to) {
		  long[] data = player.playList;
		  long temp = data[from];
		  // Entries from+1..to shift left one place. For [A,B,C,D], moving 1 to 3 gives [A,C,D,B],
		  // and playPos 1 becomes 3 while playPos 2 becomes 1.
		  System.arraycopy(data, from + 1, data, from, (to -from));
		  data[to] = temp;
		  if (player.playPos == from) {
		    player.playPos = to;
		  }//if
		  
		  else if ((player.playPos >= from) && (player.playPos <= to)) {
		    player.playPos--;
	      }//else
		} //if
		  else if (to < from) {
		    long[] data = player .playList;
		    long temp = data[from];
		    // Entries to..from-1 shift right one place. For [A,B,C,D], moving 3 to 1 gives
		    // [A,D,B,C], and playPos 3 becomes 1 while playPos 1 becomes 2.
		    System.arraycopy(data, to, data, to + 1, (from - to));
		    data[to] = temp;
		    if (player.playPos == from) {
		      player.playPos = to;
			 }//if
			 
		    else if ((player.playPos >= to) && (player.playPos <= from)) {
		      player.playPos++;
			 }//else
		  }//if
		// Sent even when from equals to and nothing moved.
		player.notifyChange("com.android.music.queuechanged");
	 }//synchronized
  }//moveItem


  @Override
  public final void setQueue(long[] list, int mPosition) {
    final ServiceMusicPlayer player = this.player.get();
    ServiceMusicPlayer.openQueue(player, list, mPosition);
  }//setQueue
    
  /**Stops the current track and starts playback at the given queue index.*/
  @Override
  public final void playAt(int position) {
    ServiceMusicPlayer player = this.player.get();
	 synchronized(player) {
	   // Stopped before playPos changes, and all steps run under the lock, so no other binder call
	   // sees the new index before the track is opened.
	   player.stop(false, false);
      player.playPos = position;      
      player.openCurrent();
      player.play();
      player.notifyChange("com.android.music.metachanged_aby");
      if (player.shuffleMode == 2) {
        // a different song was picked in shuffle auto, reload the list
        player.reloadAutoShuffle();
	   }//if
	 }//synchronized
  }//playAt

  
	
  /** Pause playback */
  @Override
  public final void pause() {
    this.player.get().pause();
  }//pause()


  /**Inserts the tracks after the current one (action 2) or at the end of the queue;
   * action 1 also starts playing the first inserted track.**/
  @Override
  public final void insertIntoQueue(long[] list, int action) {
    final ServiceMusicPlayer player = this.player.get();
	 synchronized(player) {
	   // Action 2 inserts after the current track only when that track is not the last one.
	   // Otherwise the tracks are appended, e.g. playPos 4 of 5 appends.
	   if (action == 2 && player.playPos + 1 < player.playListLen) {
		  player.addToPlayList(list, player.playPos + 1);
		  player.notifyChange("com.android.music.queuechanged");
		} else {
		  // insert the tracks at the end of the list
		  player.addToPlayList(list, Integer.MAX_VALUE);
		  player.notifyChange("com.android.music.queuechanged");
		  if (action == 1) {
			 // Points at the first appended track: a 3-track queue given 2 more gets playPos 3.
			 // The return skips the check below.
			 player.playPos = player.playListLen - list.length;
			 player.openCurrent();
			 player.play();
			 player.notifyChange("com.android.music.metachanged_aby");
			 return;
			}//if
		}//else
		
		// A negative playPos means nothing is selected, so the first track is started.
		if (player.playPos < 0) {
		  player.playPos = 0;
		  player.openCurrent();
		  player.play();
		  player.notifyChange("com.android.music.metachanged_aby");
		}//if
	}//synchronized
  }//insertIntoQueue


  @Override
  public final void setShuffleMode(int mode) {
    player.get().setShuffleMode(mode);
  }//


  /**Returns the shuffle mode*/
  @Override
  public final int getShuffleMode() {
    return player.get().shuffleMode;
  }//getShuffleMode

  /**Removes the tracks in the given range of the queue and returns how many were removed.**/
  @Override
  public final int removeTracks(int start, int end) {
    final ServiceMusicPlayer player = this.player.get();
    // The notice is sent only when at least one track was removed.
    int retval = player.removeTracksInternal(start, end, false);
    if (retval > 0) {
      player.notifyChange("com.android.music.queuechanged");
    }//if
    return retval;
  }//removeTracks


	/**
	 * Removes all instances of the track with the given id from the queue.
	 * @param id the id of the track to remove
	 * @return how many instances were removed
	 */
  @Override
  public final int removeTrack(long id) {
    final ServiceMusicPlayer player = this.player.get();
    int number;
	 synchronized(player) {
      number = 0;
      // i is stepped back after a removal, so the entry now at index i is checked too. This lets
      // adjacent duplicates such as [A,B,B,C] lose both Bs.
      for (int i = 0; i < player.playListLen; i++) {
        if (player.playList[i] == id) {
          number += player.removeTracksInternal(i, i, false);
          i--;
        }//if
      }//for
	 }//synchronized
    // Notified outside the lock, once, and only if something was removed.
    if(number > 0) { 
      player.notifyChange("com.android.music.queuechanged");
    }//if

    return number;
  }//removeTrack


  /**
   * Removes all instances of the tracks with the given IDs from the queue.
   * @param ids The ids to be removed
   * @return how many instances of the tracks were removed
   */
  @Override
  public final int removeIds(long[] ids) {
    final ServiceMusicPlayer player = this.player.get();
    // A null array removes nothing and sends no notice.
    if(ids == null) {
      return 0;
    }//if

    int retval = 0;
    int length = ids.length;
    for(int idsCount = 0; idsCount < length; idsCount++) {
      long id = ids[idsCount];
      // The lock is taken once per id, so other calls can run between ids.
      synchronized(player) {
        for (int i = 0; i < player.playListLen; i++) {
          if (player.playList[i] == id) {
            // The last argument is true for every id except the last.
            retval += player.removeTracksInternal(i, i, idsCount != length - 1);
            i--;
          }//if
        }//for
      }//synchronized
    }//for


    if(retval > 0) {
      player.notifyChange("com.android.music.queuechanged");
    }//if
    return retval;
  }//removeIds(long[] id)


  /** Sets the repeat mode*/
  @Override
  public final void setRepeatMode(int repeatmode) {
    player.get().setRepeatMode(repeatmode);
  }//setRepeatMode
  
  
  /** Returns the current repeat mode */
  @Override
  public final int getRepeatMode() {
    return player.get().repeatMode;
  }//getRepeatMode
  
}//class MusicServiceBinder
