/*
 * Runs background audio playback as a service that plays files from a local folder or from a
 * remote server. Playback state lives in public static fields shared with the player screen. One
 * MediaPlayer, created through createMediaPlayer, reports to this service through the listener
 * methods. The service chooses the next or previous track from fileList according to the repeat
 * and shuffle settings. It tells a bound client what happened with send(), and plays the track
 * itself when that message cannot be delivered. createMediaPlayer must run before onStartService,
 * because initMediaPlayer stops the service when no player exists.
 */
package org.caltavio.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.ArrayList;

import org.caltavio.core.SDCCoreLib;
import org.caltavio.core.SDCFile;
import org.caltavio.core.SDCFileItem;
import org.caltavio.keos.cloud.KeosCommon;
import org.caltavio.keos.cloud.KeosDEF;
import org.caltavio.keos.cloud.KeosServer;
import org.caltavio.keos.cloud.client.KeosHTTP;

/*************************************************
 * 서비스 프로세서 
 *************************************************/
public class AudioPlayerService extends AbstractService implements MediaPlayer.OnPreparedListener , MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {
	/**
	 * Set by the constructor; the static send path and onPrepared reach the running service
	 * through it.
	 */
	public static AudioPlayerService me = null;
	
	/**
	 * File shown as the notification's text; onPrepared copies playFilePath here before rebuilding
	 * the notification.
	 */
	public static String playFilePathExtra    = null;
	public static String playFileFSeqExtra    = null;

	public static String playFilePathCurrent  = "";
	public static String playFileFSeqCurrent  = null;
	/**
	 * Tracks of arrayListDirPath, used for next, previous and shuffle, and carrying each item's
	 * played mark and duration.
	 */
	public static ArrayList<SDCFileItem> fileList = null; 
	public static String arrayListDirPath         = "";

	public static MediaPlayer player     = null;
	public static String       currentDirPath = "";

	public static boolean isFinished   = false;
	public static String playFilePath  = "";
	public static String playFileFSeq  = null;
	/**
	 * Empty unless a server track has been copied to the cache; while set, audioPlayerPlay reads
	 * this local copy instead of the URL.
	 */
	public static String playFilePath_Download     = "";
	public static int    playFileNumber = -1;
	
	/**
	 * Track and server sequence handed to the client with MSG_ON_PLAYAUDIODIRECTFILE; the service
	 * plays them itself only if that message fails.
	 */
	public static String directPlayFilePath      = null;
	public static String directPlayFileFSeq      = null;
	
	public static KeosServer keosServer = null;
	public static boolean isServer = false;
	
	public static Class<?> audioPlayerClass = null;
	
	public static int audioPlayerRepeatMode     = 1;	// 0=none , 1=all , 2=one
	public static boolean audioPlayerShuffle    = false;
    public static boolean audioPlayerFileListMode = false;
    public static boolean isCurrentPlaying      = false;
    
    public static boolean isAudioTimeRemainderMode = false;
    public static int audioDuration                = 0;
    
    /**
     * Repeat range in whole seconds, -1 when that end is unset; checkRepeatRange acts only when
     * both ends are set and differ.
     */
    public static int audioPlayerRepeatLeftTimeSec  = -1;
    public static int audioPlayerRepeatRightTimeSec = -1;
    
    public static int curListIndex = -1; 
    public static int curListTop   = -1;
    
    public static boolean closedActivity = false;
    
    /**
     * Guards onPlayerError so that errors arriving within its 300 ms delay schedule only one skip
     * to the next track.
     */
    public static boolean isErrorProcess = false;
    
    //===============================================================
    // 미디어 콜 백 메시지 
    public static final int MSG_ON_REGCLIENT             = 0x65;
    public static final int MSG_ON_UNREGCLIENT           = 0x66;
	public static final int MSG_ON_PREPARED              = 0x67;
	public static final int MSG_ON_COMPLETION            = 0x68;
	public static final int MSG_ON_BUFFERINGUPDATE       = 0x69;
	public static final int MSG_ON_SEEKCOMPLETE          = 0x6A;	
    public static final int MSG_ON_SETBUTTONSTAT         = 0x6B;
    public static final int MSG_ON_SETFILELISTCURRENTPLAYMARK = 0x6C;
    public static final int MSG_ON_PLAYAUDIODIRECTFILE   = 0x6D;
    public static final int MSG_ON_SETLISTADAPTER        = 0x6E;
    public static final int MSG_ON_ONERROR               = 0x6F;
    //===============================================================

	public AudioPlayerService() {
		super();
		
		System.out.println(">>>>>>>>>>>>>>> AudioPlayerService()");
		
		me = this;
	}
	
	/**
	 * Output is produced only while SDCFile.DEBUG is on, and every line is prefixed with the
	 * service name.
	 */
	public static void Log(String s) {
		if(SDCFile.DEBUG) {
			SDCCoreLib.Log("--- AudioPlayerService : " + s);
		}
	}

	public static void Log(String t, String s) {
		if(SDCFile.DEBUG) {
			SDCCoreLib.Log(t + " : " + s);
		}
	}
    
    static public MediaPlayer getMediaPlayer() {
		return player;
	}

    /**
     * Creates the single shared player lazily; later calls return the same instance until player
     * is cleared elsewhere.
     */
    static public MediaPlayer createMediaPlayer() {
		if(player == null) {
			player = new MediaPlayer();
		}
		return player;
	}
    /**
     * Registers this service for all five player callbacks. With no player there is nothing to
     * report, so the foreground notification is removed and the service stops itself.
     */
    public void initMediaPlayer() {
    	if(player == null) {
    		stopForeground(true);
        	stopSelf();
        	System.out.println("initMediaPlayer() : player is null : service self stop");
        	return;
    	}
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
    }

	@Override
	public void onReceiveMessage(Message msg) {
		Log("onReceiveMessage , " + msg.what);
	}
	
    /**
     * Puts the service in the foreground under notification id 1. Tapping it opens the given
     * activity class with a fixed action string, and the text is the name of playFilePathExtra, or
     * empty when none is set.
     */
    public void setNotification(Class<?> clazz) {
    	System.out.println(">>>> setNotification : " + KeosDEF.getRR(2130837644, 2130837787));
    	audioPlayerClass = clazz;
        CharSequence text = getText(KeosDEF.getRR(2131427334, 2131230792));
        Notification notification = new Notification(KeosDEF.getRR(2130837644, 2130837787), text, System.currentTimeMillis());
        Intent notificationIntent = new Intent(this, audioPlayerClass);
		notificationIntent.setAction("fromAudioPlayerServiceNotifiction");
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.setLatestEventInfo(this, getText(KeosDEF.getRR(2131427334, 2131230792)), playFilePathExtra == null ? "" : SDCFile.getFileName(playFilePathExtra), contentIntent);
        startForeground(1, notification);
    }
    
    public void audioPlayerPause() {
		if(player != null && player.isPlaying()) {
			player.pause();
		}
		setButtonsStat();
    }
    
    /**
     * With no player neither branch runs, so the toggle does nothing.
     */
    public void togglePlayPause() {
		if(player != null && player.isPlaying()) {
    		audioPlayerPause();
		} else {
			if(player != null && !player.isPlaying()) {
				audioPlayerPlay();
			}
		}
    }

    /**
     * Seeks back 15 s, clamped at 0; for example 9000 ms becomes -6000, which is clamped to 0. Any
     * manual seek also clears the repeat range.
     */
    public void audioPlayerRew() {
		if(player != null) {
			int playpos = player.getCurrentPosition();
			playpos = playpos - 15000;
			if(playpos < 0) {
				playpos = 0;
			}
			player.seekTo(playpos);
		}
		audioPlayerRepeatStop();
    }
    /**
     * Seeks forward 15 s. Past the end it lands 500 ms before the end; for example 170000 ms with
     * a 180000 ms duration gives 185000, so the seek goes to 179500.
     */
    public void audioPlayerFF() {
		if(player != null) {
			int playpos = player.getCurrentPosition();
			int duration = player.getDuration();
			playpos = playpos + 15000;
			if(playpos > duration) {
				playpos = duration - 500;
			}
			player.seekTo(playpos);
		}
		audioPlayerRepeatStop();
    }

    /**
     * Pressed within the first second of a track, this steps to the previous track. Otherwise, or
     * when there is no previous track, it restarts the current one.
     */
    public void audioPlayerFirst() {
		if(player != null) {
	    	if(player.getCurrentPosition() < 1000) {
	    		if(!playPrevAudio()) {
					player.seekTo(0);
				}
	    	} else {
	    		player.seekTo(0);
	    	}
		}
		audioPlayerRepeatStop();
    }
    
    public void audioPlayerNext() {
		audioPlayerRepeatStop();
	    playNextAudio(true);
    }
    
    /**
     * Returns true whenever a next track exists. With finish set and no next track (repeat mode 0
     * or an empty list), it pauses and marks playback finished so that the next play reloads the
     * track.
     */
    public boolean playNextAudio(boolean finish) {
    	boolean ret = false;
    	String nextPlayFilePath = getNextAudioFilePath();
    	System.out.println(" playNextAudio : " + nextPlayFilePath);
		if(nextPlayFilePath == null) {
			if(finish) {
				audioPlayerPause();
				isFinished = true;
			}
		} else {
			playFilePath = "";
			playFileFSeq = null;
			// Paths may carry a server sequence after a newline; for example "dir/a.mp3\n17"
			// splits into the path "dir/a.mp3" and the sequence "17".
			if(nextPlayFilePath.indexOf("\n") > 0) {
				String tmp[] = nextPlayFilePath.split("\n");
				nextPlayFilePath = tmp[0];
				playFileFSeq = tmp[1];
			} 
			directPlayFilePath = nextPlayFilePath;
			directPlayFileFSeq = playFileFSeq;
			// isFinished is set before playing so that audioPlayerPlay loads the new source
			// instead of resuming the old one.
			if(!send(MSG_ON_PLAYAUDIODIRECTFILE, 0, 0)) {
				isFinished = true;
				playFilePath = directPlayFilePath;
				playFileFSeq = directPlayFileFSeq;
				audioPlayerPlay();
			}
			ret = true;
		}
		return ret;
    }
    
    /**
     * Mirrors playNextAudio without a finish flag. getPrevFileItem ignores the repeat mode, so
     * this returns false only when the list is empty.
     */
    public boolean playPrevAudio() {
    	boolean ret = true;
    	String nextPlayFilePath = getPrevAudioFilePath();
		if(nextPlayFilePath != null) {
			playFilePath = "";
			playFileFSeq = null;
			if(nextPlayFilePath.indexOf("\n") > 0) {
				String tmp[] = nextPlayFilePath.split("\n");
				nextPlayFilePath = tmp[0];
				playFileFSeq = tmp[1];
			} 
			directPlayFilePath = nextPlayFilePath;
			directPlayFileFSeq = playFileFSeq;
			if(!send(MSG_ON_PLAYAUDIODIRECTFILE, 0, 0)) {
				isFinished = true;
				playFilePath = directPlayFilePath;
				playFileFSeq = directPlayFileFSeq;
				audioPlayerPlay();
			}
		} else {
			ret = false;
		}
		return ret;
    }

    /**
     * Marks the start of the repeat range at the current second, for example 42350 ms gives 42. A
     * right end that is not after it, say 30, is dropped.
     */
    public void audioPlayerRepeatLeft() {
		if(player != null) {
			audioPlayerRepeatLeftTimeSec = player.getCurrentPosition() / 1000;
			if(audioPlayerRepeatRightTimeSec >= 0 && audioPlayerRepeatLeftTimeSec >= audioPlayerRepeatRightTimeSec) {
				audioPlayerRepeatRightTimeSec = -1;
			}
		}
		setButtonsStat();
    }
    
    /**
     * Marks the end of the repeat range. A left end that is not before it is dropped, so the range
     * never ends up inverted.
     */
    public void audioPlayerRepeatRight() {
		if(player != null) {
			audioPlayerRepeatRightTimeSec = player.getCurrentPosition() / 1000;
			if(audioPlayerRepeatLeftTimeSec >= 0 && audioPlayerRepeatRightTimeSec <= audioPlayerRepeatLeftTimeSec) {
				audioPlayerRepeatLeftTimeSec = -1;
			}
		}
		setButtonsStat();
    }

    public void audioPlayerRepeatStop() {
		audioPlayerRepeatLeftTimeSec  = -1;
		audioPlayerRepeatRightTimeSec = -1;
		setButtonsStat();
    }
    
    /**
     * While isFinished is set, this loads playFilePath from scratch: reset, set the source (a
     * download URL for a server file, or its cached copy on a retry), then prepare. Otherwise it
     * only resumes a paused player.
     */
    public void audioPlayerPlay() {
		System.out.println(">>>> audioPlayerPlay isFinished:" + isFinished);
		if(isFinished) {
			isFinished = false;
		    if(player != null) {
		    	try {
					send(MSG_ON_SETFILELISTCURRENTPLAYMARK, 0, 0);
			    	player.reset();
					// On the first failure of a server file, playFilePath_Download is still empty,
					// so the file is copied into the cache and the same track is tried again from
					// that copy.
					// onPrepared clears the field once a source plays, so a later track gets its
					// own retry.
					if(isServer && playFilePath_Download.length() <= 0) {
						String url = KeosCommon.downloadUrl(keosServer, keosServer.info.rootname, playFilePath, playFileFSeq, null);
						url = KeosHTTP.changeURLValue(url, "imgview", "false", true);
						System.out.println(">" + playFilePath);
						System.out.println(">" + playFileFSeq);
						System.out.println(">" + url);
						player.setDataSource(url);
					} else {
						player.setDataSource(playFilePath_Download.length() > 0 ? playFilePath_Download : playFilePath);
					}
					player.prepare();
				// A source that fails to load is loaded again on the next play.
				} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
					e.printStackTrace();
					isFinished = true;
				}
		    }
		} else {
			if(player != null && !player.isPlaying()) {
				player.start();
			}
		}
		// Read after the load or resume so that the buttons reflect the player's real state.
		isCurrentPlaying = player != null && player.isPlaying();
		setButtonsStat();
    }
    
    /**
     * For a server track the first failure fetches a cached copy or reuses one, then replays the
     * same track from it. A local track, or a cached copy that fails again, makes the player skip
     * to the next track after 300 ms.
     */
    private void onPlayerError(MediaPlayer mp) {
    	Log("onPlayerError -----------------:" + playFilePath_Download);
		if(isServer && playFilePath_Download.length() <= 0) {
    		SDCCoreLib.makeCachePath();
			String downloadPath = SDCCoreLib.getCachePath() + "/" + SDCFile.getFileName(playFilePath);
    		if(!SDCFile.existsFile(downloadPath)) {
    			// 서버에서 가져옴 
    			String url = KeosCommon.downloadUrl(keosServer, keosServer.info.rootname, playFilePath, playFileFSeq, null); 
    			url = KeosHTTP.changeURLValue(url, "imgview", "false", true);
    			boolean ret = SDCCoreLib.saveFileFromUrl(downloadPath, url, keosServer.info.ssid);
    			if(ret) {
    				playFilePath_Download = downloadPath;
    			} else {
    				// No copy to retry from: handled as the failed retry, so the track is skipped.
    				playFilePath_Download = downloadPath;
    				onPlayerError(mp);
    				return;
    			}
    		} else {
    			playFilePath_Download = downloadPath;
    		}
    		
    		directPlayFilePath = playFilePath;
    		directPlayFileFSeq = playFileFSeq;
    		if(!send(MSG_ON_PLAYAUDIODIRECTFILE, 0, 0)) {
				isFinished = true;
    			audioPlayerPlay();
    		}
    	} else {
    		// Cleared so that the next track starts with its own first attempt from the server.
    		playFilePath_Download = "";
			if(!isErrorProcess) {
				isErrorProcess = true;
				mp.stop();
				mp.reset();
				// The delay runs on the calling thread's looper, after stop and reset have left
				// the player idle.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						playNextAudio(true);
						AudioPlayerService.isErrorProcess = false;
					}
				}, 300);
			}
    	}
    }

    //===============================================================
    // 미디어 이벤트 처리 
	public void onPrepared(MediaPlayer mp) {
		System.out.println("AudioPlayerService onPrepared");
		playFilePath_Download = ""; 
		if(!send(MSG_ON_PREPARED, 0, 0)) {
			if(!mp.isPlaying()) {
				mp.start();
				if (audioPlayerClass != null && AudioPlayerService.me != null) {
					AudioPlayerService.me.setFileListPlayed(SDCFile.getFileName(AudioPlayerService.playFilePath));
					playFilePathExtra = playFilePath;
					AudioPlayerService.me.setNotification(audioPlayerClass);
				}
			}
		}
	}
	
	/**
	 * Returning true tells MediaPlayer that the error was handled, so onCompletion is not called
	 * for this failure.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		System.out.println("AudioPlayerService onError");
		send(MSG_ON_ONERROR, 0, 0);
		onPlayerError(mp);
		
		return true;
	}
	
	/**
	 * The player is reset before the next track is chosen so that audioPlayerPlay can set a new
	 * source; the client hears of the completion only after that.
	 */
	public void onCompletion(MediaPlayer mp) {
		System.out.println("AudioPlayerService onCompletion");
		mp.stop();
        mp.reset();
        playNextAudio(true);
		send(MSG_ON_COMPLETION, 0, 0);
	}
	
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		System.out.println("AudioPlayerService onBufferingUpdate");
		send(MSG_ON_BUFFERINGUPDATE, percent, 0);
	}
	
	public void onSeekComplete(MediaPlayer mp) {
		System.out.println("AudioPlayerService onSeekComplete");
		send(MSG_ON_SEEKCOMPLETE, 0, 0);
	}
	//===============================================================

	public String getNextAudioFilePath() {
		String r = null;
		SDCFileItem fitem = getNextFileItem(SDCFile.getFileName(playFilePath));
		if(fitem != null) {
			r = currentDirPath + "/" + fitem.fileName() + (fitem._fseq == null ? "" : "\n" + fitem._fseq);
		}
		return r;
	}

	public String getPrevAudioFilePath() {
		String r = null;
		SDCFileItem fitem = getPrevFileItem(SDCFile.getFileName(playFilePath));
		if(fitem != null) {
			r = currentDirPath + "/" + fitem.fileName() + (fitem._fseq == null ? "" : "\n" + fitem._fseq);
		}
		return r;
	}

    /**
     * While playing (fromUser false), passing the right end jumps back to the left end. With left
     * 10 and right 20, 21500 ms gives 21, which is past 20, so the player seeks to 10000 ms. A
     * user seek (fromUser true) clears the range instead.
     */
    public void checkRepeatRange(boolean fromUser) {
		if(audioPlayerRepeatLeftTimeSec >= 0 && audioPlayerRepeatRightTimeSec >= 0) {
			if(audioPlayerRepeatLeftTimeSec != audioPlayerRepeatRightTimeSec) {
				if(player != null) {
					if(!fromUser) {
						int curpossec = player.getCurrentPosition() / 1000;
						if(audioPlayerRepeatRightTimeSec < curpossec) {
							player.seekTo(audioPlayerRepeatLeftTimeSec * 1000);
						}
					} else {
						audioPlayerRepeatStop();
					}
				}
			}
		}
    }

    public void clearAllFileListPlayed() {
		for(int i = 0; i < fileList.size(); i++) {
			SDCFileItem fitem = fileList.get(i);
			fitem.clrPlayed();
		}
    } 
    public void setFileListPlayed(String fileName) {
		SDCFileItem fitem = getFileItem(fileName);
  		if(fitem != null) {
  			fitem.setPlayed();
  		}
    }
    /**
     * Removes only the first item with that name and returns false when no item has it.
     */
    public boolean deleteFileItem(String fileName) {
		boolean ret;
    	int i = getFileItemIndex(fileName);
    	if(i < 0) {
    		ret = false;
    	} else {
    		fileList.remove(i);
    		ret = true;
    	}
    	return ret;
    }
    
    /**
     * Server files are not probed, so they get duration 0, and a local probe that yields no
     * positive value is also stored as 0.
     */
    private void setDurationToAllFiles() {
    	for(int i = 0; i < fileList.size(); i++) {
			SDCFileItem fitem = fileList.get(i);
			long duration;
			if(isServer) {
				duration = 0;
			} else {
				duration = SDCCoreLib.getMediaDuration(arrayListDirPath + "/" + fitem.fileName(), keosServer);
			}
			if(duration > 0) {
				fitem.setDuration(duration);
			} else {
				fitem.setDuration(0L);
			}
		}
    }
    
    /**
     * A server listing is tried up to 5 times, 100 ms apart, and an empty list is used if all
     * fail. Afterwards every duration is set, the played marks are cleared and the client is told
     * to rebuild its list.
     */
    public void loadCurrentFileList(String path) {
        arrayListDirPath = path;
		if(isServer) {
			fileList = new ArrayList<SDCFileItem>();
			for(int q = 0; q < 5; q++) {
				fileList = KeosHTTP.getFileList(keosServer, path, SDCFile.showHidden, "audio/");
				if(fileList != null) break;
				SystemClock.sleep(100);
			}
			if(fileList == null) {
				fileList = new ArrayList<SDCFileItem>();
			}
		} else {
			fileList = SDCFile.getFileList(path, SDCFile.showHidden, "audio/");
		}
		
		setDurationToAllFiles();
		clearAllFileListPlayed();
		send(MSG_ON_SETLISTADAPTER, 0, 0);
    }
    public boolean isEmptyFileList() {
    	return fileList == null || fileList.size() == 0;
    }
    public void clearCurrentFileList(boolean dorefresh) {
    	if(dorefresh) {
    		loadCurrentFileList(currentDirPath);
    	} else {
    		fileList = new ArrayList<SDCFileItem>();
    	}
    }
    public void clearCurrentFileList() {
    	clearCurrentFileList(false);
    }
    public void loadCurrentFileList() {
    	clearCurrentFileList(true);
    }
    /**
     * Matches by file name and returns the first hit, so with duplicate names only the earlier
     * item is found.
     */
    public SDCFileItem getFileItem(String fileName) {
		if(fileList != null) {
			for(int i = 0; i < fileList.size(); i++) {
				SDCFileItem fitem = fileList.get(i);
				if(fitem.fileName().equals(fileName)) return fitem;
			}
		}
		return null;
	}
    /**
     * Compares by identity, not equals, so it finds only the exact object held in fileList.
     */
    public int getFileItemIndex(SDCFileItem fitem) {
		if(fileList != null) {
			for(int i = 0; i < fileList.size(); i++) {
				SDCFileItem _fitem = fileList.get(i);
				if(_fitem == fitem) return i;
			}
		}
		return -1;
	}
    public int getFileItemIndex(String fileName) {
		SDCFileItem fitem = getFileItem(fileName);
		return fitem != null ? getFileItemIndex(fitem) : -1;
	}

	public boolean isAllPlayed() {
		boolean ret = true;
		for(int i = 0; i < fileList.size(); i++) {
			SDCFileItem _fitem = fileList.get(i);
			if(!_fitem.isPlayed()) {
    			ret = false;
    			break;
    		}
		} 
		return ret;
	}
	

	/**
	 * The list wraps around. When the name is missing (index -1, so ti is -2) or the track is
	 * first, the last item is returned.
	 */
	public SDCFileItem getPrevFileItem(String fileName) {
		if(fileList.size() == 0) {
			return null;
		}
		
	    int index = getFileItemIndex(fileName);
	    int ti = index - 1;
	    if(ti < 0) ti = fileList.size() - 1;
	    SDCFileItem _fitem = fileList.get(ti);
	    return _fitem;
	}

	/**
	 * Repeat mode 0 never advances, and mode 2 returns the same track. Mode 1 either advances with
	 * wrap-around or, with shuffle on, draws unplayed items at random.
	 */
	public SDCFileItem getNextFileItem(String fileName) {
		if(fileList.size() == 0) {
			return null;
		}
		
		if(audioPlayerRepeatMode == 0) {
			return null;
		}

		if(audioPlayerRepeatMode == 2) {
			return getFileItem(fileName);
		}
		
	    SDCFileItem _fitem = null;
	    if(audioPlayerShuffle) {
    		// Once every track has played, the marks are cleared so that shuffle starts a new
    		// round.
    		if(isAllPlayed()) {
    			clearAllFileListPlayed();
    		}
    		int index;
	    	// Makes up to size*10 random draws. If all of them hit played items, the first track
	    	// is used.
	    	for(int i = 0; i < fileList.size() * 10; i++) {
	    		index = SDCCoreLib.randomBox(fileList.size());
    			_fitem = fileList.get(index);
	    		if(!_fitem.isPlayed()) {
	    			return _fitem;
	    		}
	    	}
	    	_fitem = fileList.get(0);
	    } else {
		    // A missing name gives index -1, so ti becomes 0 and playback starts from the first
		    // track.
		    int index = getFileItemIndex(fileName); 
		    int ti = index + 1;
		    if(ti >= fileList.size()) {
		    	ti = 0;
		    }
		    _fitem = fileList.get(ti);
	    }
	    return _fitem;
	}
    
	/**
	 * Returns false when delivery throws or is refused. Callers treat false as "no client took the
	 * message" and act themselves. Without a running instance it returns true, so callers do not
	 * act.
	 */
	public boolean send(int what, int arg1, int arg2) {
		boolean r = true;
		try {
			if (me != null) {
				r = me.send(Message.obtain(null, what, arg1, arg2));
			}
		} catch (Throwable e) {
			r = false;
		}
		return r;
	}

    public void setButtonsStat() {
    	send(MSG_ON_SETBUTTONSTAT, 0, 0);
    }
	
	@Override
	public void onStartService() {
		Log("onStartService");
		
		// The shuffle and repeat settings come from saved preferences, and repeat defaults to 1,
		// which repeats all.
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		audioPlayerShuffle  = app_preferences.getBoolean("audioPlayerShuffle", false);
		audioPlayerRepeatMode = app_preferences.getInt("audioPlayerRepeatMode", 1);
		audioPlayerFileListMode = app_preferences.getBoolean("audioPlayerFileListMode", false);
		audioPlayerFileListMode = false;
		
		initMediaPlayer();
	}
	
	@Override
	public void onStopService() {
		Log("onStopService");
	}
	
	@Override
	public void onRegisterClient() {
		send(MSG_ON_REGCLIENT, 0, 0);
	}
	
	@Override
	public void onUnregisterClient() {
		send(MSG_ON_UNREGCLIENT, 0, 0);
	}
}
