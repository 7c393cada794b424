/*
 * Runs an Android service that owns one shared MediaPlayer, plays audio from a local directory or
 * a remote server, and reports events to bound clients as numbered messages through send. Playback
 * state lives in public static fields such as the current path, the file list, the repeat and
 * shuffle settings and the A-B points, and clients read or set them directly. Moving to another
 * track only publishes directPlayFilePath and posts MSG_ON_PLAYAUDIODIRECTFILE. audioPlayerPlay
 * loads playFilePath only when isFinished is set. createMediaPlayer must run before
 * onStartService, because initMediaPlayer registers listeners on player without checking it for
 * null.
 */
package org.caltavio.cloud;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.caltavio.core.SDCCoreLib;
import org.caltavio.core.SDCFile;
import org.caltavio.core.SDCFileItem;
import org.caltavio.keos.cloud.KeosServer;
import org.caltavio.keos.cloud.client.KeosHTTP;
import org.caltavio.mounter.R;
import org.caltavio.service.AbstractService;

public class AudioPlayerService extends AbstractService implements
								MediaPlayer.OnPreparedListener,
								MediaPlayer.OnErrorListener,
								MediaPlayer.OnCompletionListener,
								MediaPlayer.OnBufferingUpdateListener,
								MediaPlayer.OnSeekCompleteListener
{
/**
 * Codes posted to clients through send; only MSG_ON_BUFFERINGUPDATE fills the first argument (the
 * buffering percent), every other code is sent with 0,0.
 */
public static final int MSG_ON_REGCLIENT				= 101;
public static final int MSG_ON_UNREGCLIENT			= 102;
public static final int MSG_ON_PREPARED				= 103;
public static final int MSG_ON_COMPLETION				= 104;
public static final int MSG_ON_BUFFERINGUPDATE			= 105;
public static final int MSG_ON_SEEKCOMPLETE 			= 106;
public static final int MSG_ON_SETBUTTONSTAT			= 107;
public static final int MSG_ON_SETFILELISTCURRENTPLAYMARK= 108;
public static final int MSG_ON_PLAYAUDIODIRECTFILE		= 109;
public static final int MSG_ON_SETLISTADAPTER         = 110;
public static final int MSG_ON_ONERROR                = 111;

/**
 * Assigned by the constructor; send routes every message through it, so nothing reaches clients
 * while it is null.
 */
public static AudioPlayerService me =null;
/**
 * Here it is read only for the notification text, where null shows an empty line.
 */
public static String playFilePathExtra =null; // 외부에서 전해진 파일(intent)

public static String playFilePathCurrent="";
public static ArrayList <SDCFileItem> fileList=null;
public static String arrayListDirPath="";
public static MediaPlayer player = null;
public static String currentDirPath="";
public static boolean isFinished = false;
public static String playFilePath="";
/**
 * Non-empty means a local cached copy of the current server file exists and the next load uses it;
 * onPrepared and the failed-retry branch of onPlayerError clear it.
 */
public static String playFilePath_Download = "";
public static int playFileNumber=-1;
public static String directPlayFilePath=null; // 내부에서 리스트에서 play 된 파일

public static KeosServer keosServer=null;
public static boolean isServer = false;

/**
 * getNextFileItem reads this: 0 returns null so playback stops at the end, 2 returns the same
 * item, and any other value advances.
 */
public static int audioPlayerRepeatMode = 1; // 0 - off all , 1 - on all, 2 - one file all
public static boolean audioPlayerShuffle=false;
public static boolean audioPlayerFileListMode = false;
public static boolean isCurrentPlaying= false;
public static boolean isAudioTimeRemainderMode = false;
public static int audioDuration = 0;

/**
 * A-B loop points in whole seconds, with -1 meaning unset; checkRepeatRange acts only when both
 * are set and differ.
 */
public static int audioPlayerRepeatLeftTimeSec =-1;
public static int audioPlayerRepeatRightTimeSec=-1;
public static int curListIndex =-1;
public static int curListTop =-1;

public static boolean closedActivity=false;
/**
 * Set while a delayed skip after an error is pending, so repeated errors schedule only one skip.
 */
public static boolean isErrorProcess = false;

public static void Log(String str) 
{ if (SDCFile.DEBUG) SDCCoreLib.Log("--- AudioPlayerService : "+str);
}
public static void Log(String title, String str)
{ if (SDCFile.DEBUG) SDCCoreLib.Log(title+" : "+str);
}
///////////////////////////////////////////////////////////////////////////////

public static MediaPlayer createMediaPlayer()
{ if (player==null) player = new MediaPlayer();
  return player;
}
///////////////////////////////////////////////////////////////////////////////
public void initMediaPlayer()
{ player.setOnPreparedListener(this);
  player.setOnErrorListener(this);
  player.setOnCompletionListener(this);
  player.setOnBufferingUpdateListener(this);
  player.setOnSeekCompleteListener(this);
}
///////////////////////////////////////////////////////////////////////////////
// AbstractService interface
///////////////////////////////////////////////////////////////////////////////
public AudioPlayerService(){ Log("AudioPlayerService()"); me=this;}

@Override
public void onReceiveMessage(Message msg) 
{ Log("onReceiveMessage , " + msg.what);
  // No message type is handled; every incoming message is only logged.
  switch (msg.what) 
  { default: 
     	break;
  }
}

@Override
public void onStartService() 
{ Log("onStartService");
  // Preferences are read on each start, so values saved while running apply from the next start.
  SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
  audioPlayerShuffle = app_preferences.getBoolean("audioPlayerShuffle", false);
  audioPlayerRepeatMode    = app_preferences.getInt("audioPlayerRepeatMode", 1); // default is 'repeat' mode
  audioPlayerFileListMode  = app_preferences.getBoolean("audioPlayerFileListMode", false);
  audioPlayerFileListMode = false; // 강제로, 현재는 파일리스트를 지원하지 않는다.
  
  initMediaPlayer();
}
@Override
public void onStopService() 
{ Log("onStopService");
}
@Override
public void onRegisterClient(){ send(MSG_ON_REGCLIENT,0,0); }
@Override
public void onUnregisterClient(){ send(MSG_ON_UNREGCLIENT,0,0); }

//////////////////////////////////////////////////////////////////////////////////////
public void setNotification(Class<?> cls)
{ Log("setNotification");
  // Foreground notification whose text is the file name of playFilePathExtra.
  Notification notification = new Notification(RR.drawable.vp_play_small, getText(RR.string.title_activity_audioplayer), System.currentTimeMillis());
  Intent notificationIntent = new Intent(this, cls);
  notificationIntent.setAction("fromAudioPlayerServiceNotifiction");
  // Tapping opens the given activity with a fixed action string that the launched activity can
  // test.
  PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

  notification.setLatestEventInfo(this, getText(RR.string.title_activity_audioplayer), (playFilePathExtra==null? "": SDCFile.getFileName(playFilePathExtra)), contentIntent);
  // Uses the fixed id 1, so calling again replaces the same notification instead of adding
  // another.
  startForeground(1, notification);
}
public void audioPlayerPause()
{ if (player!=null && player.isPlaying()) 
  { player.pause();
  }
  // Sent even when nothing was paused, so clients always refresh their buttons.
  setButtonsStat();
}
public void togglePlayPause()
{ if (player!=null && player.isPlaying()) audioPlayerPause();
  else if (player!=null && !player.isPlaying()) audioPlayerPlay();
}
public void audioPlayerRew()
{ int playpos;
  if (player!=null) 
  { playpos=player.getCurrentPosition();
	// Jumps back 15 s and clamps at zero; at 9000 ms it seeks to 0.
	playpos=playpos-15000;
	if (playpos<0) playpos=0;
    player.seekTo(playpos);
  }
  // A seek moves the position outside any A-B loop, so the loop is cleared.
  audioPlayerRepeatStop(); // reset A-B repeat 
}
public void audioPlayerFF()  
{ int playpos,duration;
  if (player!=null) 
  { playpos=player.getCurrentPosition();
    duration=player.getDuration();
    playpos=playpos+15000;
    // Past the end it seeks to 500 ms before the end; with duration 200000 and position 190000,
    // 205000 becomes 199500.
    if (playpos>duration) playpos=duration-500;
    player.seekTo(playpos);
  }
  audioPlayerRepeatStop(); // reset A-B repeat
}
public void audioPlayerFirst() 
{ if (player!=null) 
  { if (player.getCurrentPosition()<1000)
    { if (!playPrevAudio())
      player.seekTo(0);
    }
    else // 현재 재생중인 곡의 처음으로
      player.seekTo(0);
  }
  audioPlayerRepeatStop(); // reset A-B repeat
}
public void audioPlayerNext() 
{ audioPlayerRepeatStop(); // reset A-B repeat
  playNextAudio(true);
}
/**
 * With finish true and no next track, playback pauses and isFinished makes the next
 * audioPlayerPlay reload from scratch.
 */
public boolean playNextAudio(boolean finish)
{ String nextPlayFilePath = getNextAudioFilePath();
  if (nextPlayFilePath==null)
  { if (finish)
    { audioPlayerPause();
      isFinished=true;
    }
    return false;
  }
  // Loads nothing itself: playFilePath is cleared and the chosen path is only published in
  // directPlayFilePath.
  playFilePath="";
  directPlayFilePath=nextPlayFilePath;
  send(MSG_ON_PLAYAUDIODIRECTFILE,0,0);
  return true;
}
public boolean playPrevAudio()
{ String nextPlayFilePath=getPrevAudioFilePath();
  if (nextPlayFilePath==null) return false;
  playFilePath="";
  directPlayFilePath=nextPlayFilePath;
  send(MSG_ON_PLAYAUDIODIRECTFILE,0,0);
  return true;
}
public void audioPlayerRepeatLeft()
{ if (player!=null)
  { audioPlayerRepeatLeftTimeSec = player.getCurrentPosition()/1000;
    if (audioPlayerRepeatRightTimeSec>=0 && audioPlayerRepeatLeftTimeSec>=audioPlayerRepeatRightTimeSec)
      audioPlayerRepeatRightTimeSec=-1;
  }
  setButtonsStat();
}
public void audioPlayerRepeatRight()
{ if (player!=null)
  { audioPlayerRepeatRightTimeSec = player.getCurrentPosition()/1000;
    // Mirror of the left case: a right point at or before the left point clears the left one.
    if (audioPlayerRepeatLeftTimeSec>=0 && audioPlayerRepeatRightTimeSec<=audioPlayerRepeatLeftTimeSec)
      audioPlayerRepeatLeftTimeSec=-1;
  }
  setButtonsStat();
}
public void audioPlayerRepeatStop()
{ audioPlayerRepeatLeftTimeSec  =-1;
  audioPlayerRepeatRightTimeSec =-1;
  setButtonsStat();
}   
/**
 * When isFinished is set it rebuilds the source from playFilePath and prepares it without
 * starting, so isCurrentPlaying ends false; otherwise it only resumes a paused player.
 */
public void audioPlayerPlay() 
{ if (isFinished) 
  { isFinished=false;
    if (player!=null) 
    { try 
      { send(MSG_ON_SETFILELISTCURRENTPLAYMARK,0,0);
        player.reset();
        // A server file with no cached copy is streamed from its download URL, with the session id
        // sent as a cookie.
        if (isServer && playFilePath_Download.length()<=0)
        { String dataSource = KeosHTTP.getServerDownloadUrl (keosServer, playFilePath);
          Map <String , String> headers = new HashMap <String , String>();
          headers.put ("Content-type"	, "application/x-www-form-urlencoded; charset=UTF-8");
          headers.put ("Cookie"		, "JSESSIONID="+keosServer.info.ssid);
          player.setDataSource(getApplicationContext(), Uri.parse(dataSource),headers);
        }
        // the retry after an error plays the cached copy
        else player.setDataSource(playFilePath_Download.length()>0? playFilePath_Download: playFilePath);
        player.prepare();
      } 
      // a source that fails to load is loaded again on the next play
      catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) { e.printStackTrace(); isFinished=true; }
    }
  } else if (player!=null && !player.isPlaying()) {player.start();}
  // Recomputed after every call, so clients read the real player state.
  isCurrentPlaying = player!=null && player.isPlaying();
  setButtonsStat();
}
/**
 * On a server file with no cached copy, the file is downloaded (or an existing cache file is
 * reused) and the same track is posted again. Any other failure skips to the next track after 300
 * ms.
 */
private void onPlayerError(MediaPlayer mp)
{ Log("onPlayerError -----------------:"+playFilePath_Download);
  if (isServer && playFilePath_Download.length()<=0)
  { SDCCoreLib.makeCachePath();
    // The cache name uses only the file name, so server files with the same name in different
    // folders share one cached copy.
    String downloadFilePath = SDCCoreLib.getCachePath()+"/"+SDCFile.getFileName(playFilePath);
    if (!SDCFile.existsFile(downloadFilePath))
    { String dataSource = KeosHTTP.getServerDownloadUrl (keosServer, playFilePath);
      if (SDCCoreLib.saveFileFromUrl(downloadFilePath,dataSource,keosServer.info.ssid)) playFilePath_Download=downloadFilePath;
      else
      { // no copy to retry from: handled as the failed retry, so the track is skipped
        playFilePath_Download=downloadFilePath;
        onPlayerError(mp);
        return;
      }
    } else playFilePath_Download=downloadFilePath;
    // Posts the same path again, so the track is replayed from the cache.
    directPlayFilePath=playFilePath;
    send(MSG_ON_PLAYAUDIODIRECTFILE,0,0);
  } else
  { playFilePath_Download="";
    if (!isErrorProcess)
    { isErrorProcess=true;
      // Stopping and resetting first leaves the player idle before the delayed skip loads the next
      // file.
      mp.stop();
      mp.reset(); 
      // The Handler binds to the calling thread's looper, and the skip runs there 300 ms later.
      final Handler h = new Handler();
      h.postDelayed(new Runnable()
        		{	@Override
        			public void run()
        			{ playNextAudio(true); isErrorProcess=false; }
        		}, 300);
    }
  }
}
///////////////////////////////////////////////////////////////////////////////
// MediaPlayer - Interface
///////////////////////////////////////////////////////////////////////////////
public void onPrepared(MediaPlayer mp)
{ Log("onPrepared"); 
  // A successful prepare clears the cache marker, so a later error on this track starts the cache
  // path again.
  playFilePath_Download="";
  send(MSG_ON_PREPARED,0,0);
}

public boolean onError(MediaPlayer mp, int what, int extra) 
{ Log("onError"); 
  send(MSG_ON_ONERROR,0,0);
  onPlayerError(mp);
  // Returning true tells MediaPlayer the error is handled, so it does not also call onCompletion.
  return true;
}

public void onCompletion(MediaPlayer mp) 
{ Log("onCompletion"); 
  // Resetting before advancing leaves the player idle for the next load; playNextAudio(true) may
  // set isFinished instead.
  mp.stop();
  mp.reset();
  playNextAudio(true);
  send(MSG_ON_COMPLETION,0,0);
}

public void onBufferingUpdate(MediaPlayer mp, int percent) 
{ Log("onBufferingUpdate"); 
  send(MSG_ON_BUFFERINGUPDATE,percent,0);
}

public void onSeekComplete(MediaPlayer mp) 
{ Log("onSeekComplete"); 
  send(MSG_ON_SEEKCOMPLETE,0,0);
}
///////////////////////////////////////////////////////////////////////////////
// File Utilities-Interface
///////////////////////////////////////////////////////////////////////////////
public String getNextAudioFilePath()
{ SDCFileItem fitem= getNextFileItem(SDCFile.getFileName(playFilePath));
  return fitem==null? null : currentDirPath+"/"+fitem.fileName();
}
public String getPrevAudioFilePath()
{ SDCFileItem fitem=getPrevFileItem(SDCFile.getFileName(playFilePath));
  return fitem==null? null : currentDirPath+"/"+fitem.fileName();
}
public void checkRepeatRange(boolean fromUser)
{ if ( audioPlayerRepeatLeftTimeSec<0 
    || audioPlayerRepeatRightTimeSec<0
    || audioPlayerRepeatLeftTimeSec == audioPlayerRepeatRightTimeSec
    || player ==null
    ) return;
  // During playback, once the whole-second position passes the right point it seeks back to the
  // left one; with left 10 and right 20, the jump happens at 21 s. A call from the user clears the
  // loop instead.
  if (!fromUser) 
  { int curpossec= player.getCurrentPosition()/1000;
    if (audioPlayerRepeatRightTimeSec<curpossec)
      player.seekTo(audioPlayerRepeatLeftTimeSec * 1000);
  }
  else audioPlayerRepeatStop();
}
public void clearAllFileListPlayed()
{ SDCFileItem fitem;
  // fileList must not be null here.
  for (int i=0;i <fileList.size() ;i++)
  { fitem = fileList.get(i);
    fitem.clrPlayed();
  }
}
public void setFileListPlayed(String fileName)
{ SDCFileItem fitem=getFileItem(fileName);
  if (fitem!=null) fitem.setPlayed();
}
/**
 * Removes only the first item whose name matches.
 */
public boolean deleteFileItem(String fileName)
{ int index = getFileItemIndex(fileName);
  if (index<0) return false;
  fileList.remove(index);
  return true;
}
private void setDurationToAllFiles() 
{ SDCFileItem fitem;
  long duration;
  for (int i=0;i <fileList.size() ;i++)
  { fitem = fileList.get(i);
	// Server files are not probed, so their duration is recorded as 0.
	if (isServer) duration=0;
	else duration = SDCCoreLib.getMediaDuration(arrayListDirPath+"/"+fitem.fileName(),keosServer);
    if (duration>0) fitem.setDuration(duration);
    else fitem.setDuration(0);
  }
}

public void loadCurrentFileList(String path)
{ arrayListDirPath =path;
  if (isServer) 
  { fileList = new ArrayList <SDCFileItem>();

	// Up to five fetches, 100 ms apart, which blocks the calling thread for up to 400 ms of sleep
	// plus request time.
	for (int q=0;q<5;q++) // 5번 시도
	{ fileList =KeosHTTP.getFileList(keosServer, path, SDCFile.showHidden, "audio/");
	  if (fileList!=null) break;
	  SystemClock.sleep(100);
	}
	// After five failures the list becomes empty rather than null, so later size calls still work.
	if (fileList==null) fileList = new ArrayList <SDCFileItem>();
  }
  else fileList =SDCFile.getFileList(path, SDCFile.showHidden, "audio/");
  // Durations are set and played flags reset before clients are told to rebuild their list.
  setDurationToAllFiles();
  clearAllFileListPlayed();
  send(MSG_ON_SETLISTADAPTER,0,0);
}
public boolean isEmptyFileList()
{ return fileList==null || fileList.size()==0;
}
/**
 * A refresh reloads currentDirPath, not arrayListDirPath.
 */
public void clearCurrentFileList(boolean dorefresh)
{ if (dorefresh)
  { loadCurrentFileList(currentDirPath);
  } else fileList=new ArrayList <SDCFileItem>();
}
public void clearCurrentFileList() { clearCurrentFileList(false);}
public void loadCurrentFileList() { clearCurrentFileList(true);}
public SDCFileItem getFileItem(String fileName)
{ SDCFileItem fitem;
  if (fileList==null) return null;
  for (int i=0;i <fileList.size() ;i++)
  { fitem = fileList.get(i);
    // Names are compared exactly, and the first match wins when names repeat.
    if (fitem.fileName().equals(fileName)) return fitem;
  }
  return null;
}
public int getFileItemIndex(SDCFileItem fitem)
{ SDCFileItem _fitem;
  if (fileList==null) return -1;
  for (int i=0;i <fileList.size() ;i++)
  { _fitem = fileList.get(i);
    // Compares references, so only the very item from fileList matches.
    if (_fitem==fitem) return i;
  }
  return -1;
}
public int getFileItemIndex(String fileName)
{ SDCFileItem fitem = getFileItem(fileName);
  return fitem==null? -1 : getFileItemIndex(fitem);
}
/**
 * An empty list counts as all played.
 */
public boolean isAllPlayed()
{ SDCFileItem _fitem;
  for (int i=0;i <fileList.size() ;i++)
  { _fitem = fileList.get(i);
    if (!_fitem.isPlayed()) return false;
  }
  return true;
}

/**
 * Wraps from the first item to the last. An unknown name gives index -2, which also yields the
 * last item.
 */
public SDCFileItem getPrevFileItem(String fileName) 
{ if (fileList.size()==0) return null;
  int index=getFileItemIndex(fileName)-1;
  if ( index<0 ) index = fileList.size()-1;
  return fileList.get(index);
}
public SDCFileItem getNextFileItem(String fileName)
{ SDCFileItem _fitem=null;
  int index;
  if (fileList.size()==0) return _fitem;
  if (audioPlayerRepeatMode==0) return _fitem; // 반복 취소 시
  if (audioPlayerRepeatMode==2) return getFileItem(fileName); // 1곡 반복 시
  // Shuffle makes up to size×10 random draws for an unplayed item and falls back to the first
  // item; with 4 files that is 40 draws. Played flags reset once all are played.
  if (audioPlayerShuffle)
  { if (isAllPlayed()) clearAllFileListPlayed();
    for (int i=0;i <fileList.size()*10 ;i++)
    { index = SDCCoreLib.randomBox(fileList.size());
      _fitem= fileList.get(index);
      if (!_fitem.isPlayed()) return _fitem;
    }
    return fileList.get(0);
  }  
  // Wraps from the last item to the first. An unknown name gives -1+1, so the first item is
  // returned.
  index=getFileItemIndex(fileName)+1;
  if ( index >(fileList.size()-1) ) index=0;
  return fileList.get(index);  
}
/**
 * Returns false only if sending throws; with me null nothing is sent and it still returns true.
 */
public boolean send(int msgType,int val1, int val2)
{ boolean r=true;
  try
  { if (me!=null) me.send(Message.obtain(null, msgType,val1,val2)); 
  } catch ( Throwable th ) { r=false; } 
  return r;
}
/**
 * Tells clients to refresh their playback buttons from the static state.
 */
public void setButtonsStat() { send(MSG_ON_SETBUTTONSTAT,0,0); }
    
}
