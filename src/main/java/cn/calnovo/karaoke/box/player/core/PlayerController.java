/*
 * Coordinates karaoke playback by joining a single player engine to whichever song queue
 * (dispatcher) is active. A song is requested through playModel or createPlayWithSerialNo, which
 * either plays a local file or fetches a download address off the main thread. Both paths end in
 * createPlay, which records the previous on-demand song, builds a play URL (possibly through a
 * local caching proxy) and hands it to the engine. init must run first: until it supplies an
 * engine and a dispatcher map, engine calls do nothing and switchDispatcher cannot be used.
 * release and saveRestorePlay snapshot the engine state and shut the proxy down; restore replays
 * that snapshot.
 */
package cn.calnovo.karaoke.box.player.core;

import android.text.TextUtils;

import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.utils.APPUtils;
import cn.calnovo.karaoke.box.contract.player.PlayQueue;
import cn.calnovo.karaoke.box.contract.player.PlayerEngine;
import cn.calnovo.karaoke.box.model.event.EventCacheComplete;
import cn.calnovo.karaoke.box.model.event.EventDialog;
import cn.calnovo.karaoke.box.model.event.EventMediaStatus;
import cn.calnovo.karaoke.box.model.net.KaraokeData;
import cn.calnovo.karaoke.box.model.net.KaraokeError;
import cn.calnovo.karaoke.box.model.response.MusicDownloadInfo;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.network.NetworkChecker;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.playback.SingletonPlayerControl;
import cn.calnovo.karaoke.box.player.advise.CreatePlayInfo;
import cn.calnovo.karaoke.box.player.advise.PlayDispatcherType;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.advise.PlayRecord;
import cn.calnovo.karaoke.box.player.advise.PlayTrack;
import cn.calnovo.karaoke.box.player.advise.PlayerPrepare;
import cn.calnovo.karaoke.box.player.advise.PlayerState;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.player.notice.PlayNoticeCenter;
import cn.calnovo.karaoke.box.record.PlayTrackStore;
import cn.calnovo.karaoke.box.storage.MusicFileManager;
import cn.calnovo.karaoke.box.storage.StorageInfo;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.utils.kotlin.ConfigInfoUtil;
import cn.calnovo.karaoke.box.utils.kotlin.NetSpeedUtil;
import cn.calnovo.track.TrackType;

import com.alibaba.fastjson.JSON;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.strategy.Strategy;
import com.calnovo.sdk.util.StringUtil;
import com.raizlabs.android.dbflow.config.FlowManager;

import lib.log.core.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Acts as both PlayerEngine and PlayQueue by forwarding each call to the held engine or the active
 * queue, and listens to the proxy's cache progress so finished downloads can be reported.
 */
public class PlayerController implements PlayerEngine, PlayQueue, CacheListener {

    /**
     * True while a remote address fetch is pending; set when the fetch is subscribed and cleared
     * on error, completion or cancellation.
     */
    public volatile boolean loading = false;
    /**
     * Only stored and returned here; nothing in this class reads it to change playback.
     */
    private boolean keepPlaying;
    /**
     * Set once by init; every engine forwarder checks it for null, so calls made before init are
     * silently ignored or return 0, false or null.
     */
    private PlayerEngine playerEngine;
    private PlayerController() {
    }
    /**
     * volatile is required for the double-checked locking in getInstance, so a thread never sees a
     * partly built instance.
     */
    private static volatile PlayerController instance;

    /**
     * Local caching proxy; created lazily by dealProxy and set back to null by closeProxyServer,
     * so it may be absent between plays.
     */
    private HttpProxyCacheServer proxyServer;
    /**
     * The active queue, chosen by switchDispatcher; queue forwarders return null when no queue is
     * active.
     */
    private PlayQueue playQueue;
    private boolean initialized = false;
    /**
     * Maps each registered dispatcher to its type; switchDispatcher only accepts dispatchers
     * present as keys here.
     */
    private Map<PlayDispatcher, PlayDispatcherType> dispatchers;
    /**
     * Type of the active queue, used both to refuse switching to the same type and to tag play
     * records.
     */
    private PlayDispatcherType playType;
    /**
     * Last request handed to the engine, with its file path already replaced by the prepared URL.
     */
    private CreatePlayInfo createPlayInfo;
    /**
     * Holds at most one URL-to-etag pair, because rememberUrl clears it before adding.
     */
    private ConcurrentHashMap<String,String> urlCache = new ConcurrentHashMap<>();
    /**
     * Subscription of the pending address fetch, disposed by cancelCreate when a newer request
     * arrives.
     */
    private Disposable createDisposable;
    /**
     * Current play id, built from creation time in milliseconds followed by the serial number.
     */
    private String playId;
    /**
     * Song waiting to be counted as played; it is counted and cleared when the next play starts
     * from a NORMAL queue.
     */
    private PlayRecord playRecord;
    /**
     * Snapshot taken by saveRestorePlay and used by restore when it is passed null.
     */
    private RestorePlay restorePlay;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * from each building one.
     */
    public static PlayerController getInstance() {
        if (instance == null) {
            synchronized (PlayerController.class) {
                if (instance == null) {
                    instance = new PlayerController();
                }
            }
        }
        return instance;
    }

    private HttpProxyCacheServer createProxyServer() {
        Logger.e("player---->newProxy");
        // Limits are set to their largest values, so the proxy cache itself evicts nothing by size
        // or file count.
        return new HttpProxyCacheServer.Builder(FlowManager.getContext())
                .maxCacheSize(Long.MAX_VALUE)
                .maxCacheFilesCount(Integer.MAX_VALUE)
                .build();
    }


    /**
     * Like the other engine forwarders below, this does nothing until init has supplied an engine.
     */
    @Override
    public void setVocalVolume(float volume) {
        if (this.playerEngine== null) {
            return;
        }
        playerEngine.setVocalVolume(volume);
    }

    /**
     * Returns the URL the engine should open: the original path when no proxy is used, otherwise a
     * proxy URL for the file path, or an empty string when no proxy server is available.
     */
    private String prepareUrl(CreatePlayInfo createPlayInfo) {
        String originalPath = createPlayInfo.getOriginalPath();
        // Without the proxy the cache strategy is never looked at, so no cache listener is
        // registered.
        if (!createPlayInfo.isUseProxy()) {
            Logger.e("player---->preparedPlayUrl:不用代理:" + originalPath);
            return originalPath;
        }
        Logger.e("player---->preparedPlayUrl:使用代理");
        // A missing global strategy is stored as WithOut, but the local variable keeps the raw
        // value and decides the listener registration below.
        Strategy strategy = SingletonPlayerControl.getInstance().getCacheStrategy();
        createPlayInfo.setStrategy((strategy == null) ? Strategy.WithOut : strategy);
        // This may swap the file path to a local copy or downgrade the strategy to WithOut before
        // the proxy URL is made.
        configCacheStrategy(createPlayInfo);
        // Makes sure a live proxy exists and drops its existing client connections before a new
        // URL is requested.
        dealProxy();
        if (proxyServer == null) {
            return "";
        }
        Logger.e("player---->preparedPlayUrl:isAlive->" + proxyServer.isAlive());
        // The second argument false is passed to getProxyUrl together with the possibly swapped
        // file path.
        String proxyUrl = proxyServer.getProxyUrl(createPlayInfo.getFilePath(), false);
        // Registers for cache progress only when the file path still equals the original, that is,
        // when configCacheStrategy found no local copy to play instead.
        if (strategy == Strategy.With && createPlayInfo.getFilePath().equals(createPlayInfo.getOriginalPath())) {
            proxyServer.registerCacheListener(this, originalPath);
        }

        Logger.e("player---->preparedPlayUrl:代理地址->" + proxyUrl);
        return proxyUrl;
    }

    /**
     * Disposing stops the fetch's callbacks, so loading is reset here because onError and
     * onComplete will not clear it.
     */
    private void cancelCreate() {
        if (createDisposable != null && !createDisposable.isDisposed()) {
            createDisposable.dispose();
            loading = false;
        }
    }



    /**
     * Keeps only the newest pair; an empty URL or etag leaves the cache empty, so later getEtag
     * calls for any URL return null.
     */
    private void rememberUrl(String url, String etag) {
        urlCache.clear();
        if(StringUtil.isEmpty(url) || StringUtil.isEmpty(etag)){
            return;
        }
        urlCache.put(url,etag);
    }

    /**
     * Looked up by onCacheAvailable with the URL that was registered for cache progress, which is
     * the URL passed as the play path.
     */
    public String getEtag(String url) {
        if(StringUtil.isEmpty(url)){
            return null;
        }
        return urlCache.get(url);
    }

    /**
     * 网络获取歌曲地址失败时，尝试在本地搜索歌曲播放
     */
    private void fallbackToLocal(final String serialNo) {
        // Reports a check failure tagged "2" with a flag of "1" when online play is preferred and
        // "0" otherwise, before trying a local copy.
        TrackReporter.getInstance().reportEvent(TrackType.music_check_fail, serialNo
                , "2", App.getInstance().isOnlinePreferred() ? "1" : "0");
        // An empty path means no usable local copy, so the user gets a timeout toast and listeners
        // get error status -100.
        String localPath = MusicFileManager.getInstance().getPlayPath(serialNo);
        if (!TextUtils.isEmpty(localPath)) {
            createPlay(new CreatePlayInfo(serialNo, localPath,
                    SingletonPlayerControl.getInstance().isUseProxy(),
                    SingletonPlayerControl.getInstance().getCacheStrategy()));
        } else {
            EventUtils.postToast(R.string.video_load_time_out);
            //eventbus发送数据
            KaraokeError karaokeEvent = new KaraokeError();
            karaokeEvent.setStatus(-100);
            EventBus.getDefault().post(karaokeEvent);
        }
    }

    /**
     * Synchronized so shutdown and the reset to null cannot interleave with a second close;
     * shutdown errors are only logged.
     */
    private synchronized void closeProxyServer() {
        Logger.e("player---->closeServer");
        try {
            if (proxyServer != null) {
                proxyServer.shutdown();
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        } finally {
            // Cleared in finally so the next dealProxy always builds a fresh server, even after a
            // failed shutdown.
            proxyServer = null;
        }
    }

    /**
     * 检查是否已下载本地可用的歌曲(cache)
     */
    private void configCacheStrategy(CreatePlayInfo createPlayInfo) {
        // Only the caching strategy needs a target; any other strategy leaves the request
        // untouched.
        if (createPlayInfo.getStrategy() != Strategy.With) {
            return;
        }

        String filePath = createPlayInfo.getOriginalPath();
        // A path starting with the file separator is taken as already local, so no cache target is
        // chosen.
        if (filePath.startsWith(File.separator)) {
            return;
        }

        // A downloaded copy wins: the file path points at it while the original path keeps the
        // remote address, which also stops prepareUrl from registering a cache listener.
        String localPath = MusicFileManager.getInstance().getPlayPath(createPlayInfo.getSerialNo());
        if (!TextUtils.isEmpty(localPath)) {
            Logger.e("player---->configCacheStrategy:本地文件存在修改filePath:"+localPath);
            createPlayInfo.setFilePath(localPath);
            return;
        }
        //重置可用空间,以便获取到最新可用的设备
        MusicFileManager.getInstance().updateStorageInfoListData();
        // Picks a storage device from the freshly refreshed list; with none, storage is released
        // and caching is turned off for this play.
        StorageInfo totalStorageInfo = MusicFileManager.getInstance().getAvailableMaxTotalDevice();
        if (totalStorageInfo != null) {
            Logger.e("player---->configCacheStrategy:找到可用设备:"+ totalStorageInfo);
            String storePath = MusicFileManager.getInstance().getDefaultStoreRootPath(totalStorageInfo);
            // The usage data is three fields joined by "&": the FILE_COUNT label, the largest int
            // value, and the store root of the chosen device.
            createPlayInfo.setDiskUsage("DISK_USAGE");
            createPlayInfo.setDiskUsageData(
                    "FILE_COUNT" + "&" + Integer.MAX_VALUE + "&"
                            + storePath);
        } else {
            Logger.e("player---->configCacheStrategy:当前没有可用设备:Strategy.WithOut");
            MusicFileManager.getInstance().releaseStorage();
            createPlayInfo.setStrategy(Strategy.WithOut);
        }
    }

    /**
     * Makes at most three liveness checks; each failed one closes the server, waits 300 ms and
     * builds a new one before the next check.
     */
    private void dealProxy() {
        if (proxyServer == null) {
            Logger.e("player--dealProxy-->proxyServer == null");
            proxyServer = createProxyServer();
        }
        int i = 0;
        while (i++ < 3) {
            if(proxyServer.isAlive()){
                Logger.e("player--dealProxy-->!proxyServer.isAlive()-------------break");
                break;
            }
            Logger.e("player--dealProxy-->!proxyServer.isAlive()");
            closeProxyServer();
            try {
                Thread.sleep(300);
            } catch (Exception e) {
                Logger.e("player--dealProxy-->!proxyServer.isAlive()--InterruptedException:"+e);
            }
            proxyServer = createProxyServer();
        }
        // Drops any connections still served for the previous song before a new proxy URL is
        // handed out.
        proxyServer.shutdownClients();
    }

    /**
     * Time of the previous fetch request, starting at 0, so the very first request is never
     * delayed.
     */
    private long lastCreateTime;
    /**
     * Returns 0 when more than 600 ms have passed since the previous call and 600 otherwise, and
     * always records now; calls at 1000 ms and 1300 ms give the second a 600 ms delay.
     */
    private long calcDelayMillis() {
        int ret = ((System.currentTimeMillis() - this.lastCreateTime) > 600) ? 0 : 600;
        this.lastCreateTime = System.currentTimeMillis();
        return ret;
    }

    public CreatePlayInfo getCreatePlayInfo() {
        return this.createPlayInfo;
    }

    /**
     * 统一播放创建入口,添加歌曲记录
     */
    @Override
    public synchronized void createPlay(CreatePlayInfo createPlayInfo) {
        // Ignores calls before init and requests that report themselves invalid; synchronized so
        // two creates cannot mix their record, play id and URL.
        if (this.playerEngine== null || createPlayInfo == null || createPlayInfo.invalid()) {
            return;
        }
        // Counts the previous on-demand song: its play count is raised and saved, a play record is
        // stored, and the pending record is cleared so it is counted once here.
        if(this.playRecord != null && this.playRecord.dispatcherType== PlayDispatcherType.NORMAL) {
            //点播
            if(!TextUtils.isEmpty(this.playRecord.musicInfo.getSerialNo())){
                this.playRecord.musicInfo.playTimesAdd();
                this.playRecord.musicInfo.update();
                PlayTrackStore.addPlayRecord(this.playRecord.musicInfo.getSerialNo());
                this.playRecord = null;
            }
        }
        // For example, creation at 12345 ms for serial "S01" yields the id "12345S01".
        this.playId = System.currentTimeMillis()+createPlayInfo.getSerialNo();
        // Sets up the pending record for the song now starting, which the next createPlay will
        // count.
        prepareRecord(createPlayInfo.getSerialNo());
        Logger.e("player---->playerCreatePlay--创建前:" + createPlayInfo.toString());
        // The prepared URL overwrites the file path, so the engine only ever sees the path it
        // should open.
        String url = prepareUrl(createPlayInfo);
        createPlayInfo.setFilePath(url);
        Logger.e("player---->playerCreatePlay--创建后:" + createPlayInfo.toString());
        this.createPlayInfo = createPlayInfo;
        NetSpeedUtil.Companion.getInstance().start();
        // Speed measuring starts just before the engine is asked to open the URL.
        this.playerEngine.createPlay(createPlayInfo);
    }

    @Override
    public void seekTo(int position) {
        if (this.playerEngine== null) {
            return;
        }
        playerEngine.seekTo(position);
    }

    public PlayDispatcherType getPlayType() {
        return this.playType;
    }

    public String getPlayId() {
        return playId;
    }

    public PlayRecord getPlayRecord(){
        return this.playRecord;
    }

    /**
     * Runs once: later calls are ignored until release resets initialized, and a null engine
     * leaves the controller uninitialized.
     */
    synchronized public void init(PlayerEngine playerEngine) {
        if (initialized || playerEngine== null) {
            return;
        }
        this.playerEngine= playerEngine;
        // A concurrent map because release and switchDispatcher may read it from other threads.
        dispatchers = new ConcurrentHashMap<>();

        LoopDispatcher lp = LoopDispatcher.getInstance();
        NormalDispatcher nd = NormalDispatcher.getInstance();
        // Both dispatchers reload their lists before registration so the availability check below
        // sees current data.
        lp.reload();
        nd.reload();//重新加载

        // Each dispatcher is stored with the type value that switchDispatcher will later copy into
        // playType.
        dispatchers.put(lp, PlayDispatcherType.NORMAL);
        dispatchers.put(nd, PlayDispatcherType.LOOP);

        // Selects the first available queue; if none is available, playQueue stays null and queue
        // forwarders return null.
        switchToFirstAvailable();

        //初始化控制组件
        PlayControlManager.getInstance();

        // Set last so isInitialized only reports true after the engine, dispatchers and control
        // components exist.
        initialized = true;
    }

    public boolean isCurrentMusic(MusicListInfoBean.MusicInfo musicInfo){
        if(musicInfo == null){
            return false;
        }
        MusicListInfoBean.MusicInfo currentMusic = getCurrentMusic();
        if(currentMusic==null){
            return false;
        }
        return TextUtils.equals(musicInfo.getSerialNo(),currentMusic.getSerialNo());
    }

    public boolean isKeepPlaying() {
        return keepPlaying;
    }

    /**
     * 资源释放
     */
    public void release() {
        // Cleared first so init can run again with a new engine after this release.
        initialized = false;
        // Stops a pending address fetch so it cannot start playback after release.
        cancelCreate();
        if (dispatchers != null) {
            for (PlayDispatcher ld:
                    dispatchers.keySet()) {
                ld.release();
            }
        }
        // Also shuts down the proxy server, so nothing is left serving cached files.
        saveRestorePlay();
        //释放控制组件
        PlayControlManager.getInstance().release();
        PlayNoticeCenter.getInstance().release();
        urlCache.clear();
    }


    @Override
    public int getPosition() {
        return this.playerEngine== null ? 0 : playerEngine.getPosition();
    }

    @Override
    public boolean isReady() {
        return this.playerEngine!= null && playerEngine.isReady();
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public void playCurrentQueue() {
        PlayQueue playQueue = this.playQueue;
        if (playQueue!= null) {
            playModel(playQueue.getCurrentModel());
        }
    }

    /** Starts the active queue at the song its play mode gives. */
    public void startDefaultPlay() {
        playModel(getCurrentModel());
    }

    public boolean isMuted() {
        return SingletonPlayerControl.getInstance().isMute();
    }

    /**
     * Plays the song a model points to in the active queue; if the queue has no such song, it
     * retries once on the first available queue.
     */
    public void playModel(PlayModel playModel) {
        // The dialog event is posted without stopping playback; the song is still started below.
        if(NetworkChecker.getInstance().needShowDialog()){
            EventBus.getDefault().post(new EventDialog(4));
        }
        MusicListInfoBean.MusicInfo musicInfo = findMusicInfo(playModel);
        if(musicInfo!= null) {
            // The current playback is stopped before the new fetch or local play begins.
            stop();
            createPlayWithSerialNo(musicInfo.getSerialNo());
        } else if(switchToFirstAvailable()){
            playCurrentQueue();
        }
    }

    public boolean switchDispatcher(PlayDispatcher pDispatcher, boolean takeOverState, boolean keepLoop) {
        // Only registered dispatchers are accepted; a dispatcher whose type equals the active type
        // is refused and false is returned.
        if (pDispatcher != null && dispatchers.containsKey(pDispatcher)) {
            PlayDispatcherType pType = dispatchers.get(pDispatcher);
            if(pType != this.playType){
                pDispatcher.activate();
                // With takeOverState set, the new queue takes over the model and track of the old one.
                // keepLoop also copies the current music from NormalDispatcher.
                if (takeOverState && this.playQueue!= null) {
                    pDispatcher.setCurrentModel(playQueue.getCurrentModel());
                    pDispatcher.setCurrentTrack(playQueue.getCurrentTrack());
                    if (keepLoop) {
                        pDispatcher.setCurrentMusic(NormalDispatcher.getInstance().getCurrentMusic());
                    }
                }
                this.playQueue = pDispatcher;
                this.playType = pType;
                return true;
            }
        }
        return false;
    }


    @Override
    public void pause() {
        if (this.playerEngine== null) {
            return;
        }
        playerEngine.pause();
    }
    public void setKeepPlaying(boolean keepPlaying) {
        this.keepPlaying = keepPlaying;
    }

    @Override
    public int getDuration() {
        return this.playerEngine== null ? 0 : this.playerEngine.getDuration();
    }

    /**
     * Replaces any pending record; when the active queue has no song with this serial, the new
     * record stays empty and will not be counted.
     */
    public void prepareRecord(String serialNo){
        if(this.playQueue == null){
            return;
        }
        playRecord = new PlayRecord();
        MusicListInfoBean.MusicInfo musicInfo = playQueue.findMusic(serialNo);
        if(musicInfo!= null){
            playRecord.dispatcherType = this.playType;
            playRecord.musicInfo = musicInfo;
        }
    }

    @Override
    public PlayModel getCurrentModel() {
        if (this.playQueue== null) {
            return null;
        }
        return playQueue.getCurrentModel();
    }

    @Override
    public PlayModel getNextModel() {
        if (this.playQueue== null) {
            return null;
        }
        return playQueue.getNextModel();
    }

    @Override
    public void setAccompanimentVolume(float volume) {
        if (this.playerEngine!= null) {
            playerEngine.setAccompanimentVolume(volume);
        }
    }

    @Override
    public void setCurrentModel(PlayModel playModel) {
        if (this.playQueue== null) {
            return;
        }
        playQueue.setCurrentModel(playModel);
    }



    @Override
    public MusicListInfoBean.MusicInfo findMusic(String serialNo) {
        if (this.playQueue== null) {
            return null;
        }
        return playQueue.findMusic(serialNo);
    }

    @Override
    public List<MusicListInfoBean.MusicInfo> getMusicList() {
        if (this.playQueue== null) {
            return null;
        }
        return playQueue.getMusicList();
    }

    @Override
    public MusicListInfoBean.MusicInfo getCurrentMusic() {
        if (this.playQueue== null) {
            return null;
        }
        return playQueue.getCurrentMusic();
    }

    @Override
    public PlayerState getPlayerState() {
        return this.playerEngine== null ? null : playerEngine.getPlayerState();
    }

    @Override
    public PlayTrack nextTrack() {
        if (this.playerEngine!= null && this.playQueue!= null) {
            PlayTrack playTrack = playQueue.nextTrack();
            // The engine is told the queue's new track index right after the queue advances,
            // keeping both in step.
            playerEngine.setTrackIndex(playQueue.getCurrentTrack().getTrackIndex());
            return playTrack;
        }
        return null;
    }

    @Override
    public boolean isPlaying() {
        return this.playerEngine!= null && playerEngine.isPlaying();
    }

    @Override
    public PlayerEffect getPlayerEffect() {
        return this.playerEngine!= null ? playerEngine.getPlayerEffect() : null;
    }

    @Override
    public MusicListInfoBean.MusicInfo getNextMusic() {
        if (this.playQueue== null) {
            return null;
        }
        return playQueue.getNextMusic();
    }

    @Override
    public PlayTrack getCurrentTrack() {
        if (this.playQueue== null) {
            return null;
        }
        return playQueue.getCurrentTrack();
    }

    @Override
    public MusicListInfoBean.MusicInfo findMusicInfo(PlayModel playModel) {
        if (this.playQueue== null) {
            return null;
        }
        return playQueue.findMusicInfo(playModel);
    }

    @Override
    public void stop() {
        if (this.playerEngine!= null) {
            playerEngine.stop();
        }
    }


    @Override
    public void resume() {
        if (this.playerEngine== null) {
            return;
        }
        playerEngine.resume();
    }


    @Override
    public void onCacheAvailable(File file, String url, int percentsAvailable) {
        // Acts only once a file is fully cached: with a known etag a completion event is posted;
        // otherwise the name is stored only if it has no dot and the file is larger than 5120
        // bytes.
        if (percentsAvailable == 100) {
            String etag = getEtag(url);
            if (!StringUtil.isEmpty(etag)) {
                EventUtils.post(new EventCacheComplete(file,etag));
            } else if (!(file.getName().contains(".") || file.length() <= (5 * 1024))) {
                PlayTrackStore.addCachedFile(file.getName());
            }
        }
    }

    @Override
    public void restore(RestorePlay restorePlay) {
        if (this.playerEngine== null) {
            return;
        }
        // A null argument falls back to the snapshot saved by saveRestorePlay.
        if (restorePlay == null) {
            restorePlay = this.restorePlay;
        }
        this.playerEngine.restore(restorePlay);
        // The engine restores its state first, then the saved song is fetched or played again by
        // serial number.
        if(restorePlay != null && !TextUtils.isEmpty(restorePlay.getSerialNo())) {
            createPlayWithSerialNo(restorePlay.getSerialNo());
        }
        // The snapshot is used once: later restore calls with null pass null to the engine.
        this.restorePlay = null;
    }

    @Override
    public void start() {
        if (this.playerEngine == null) {
            return;
        }
        playerEngine.start();
    }

    public boolean switchToFirstAvailable() {
        return trySwitchTo(LoopDispatcher.getInstance(), NormalDispatcher.getInstance());
    }


    @Override
    public boolean isRunning() {
        return this.playerEngine!= null && playerEngine.isRunning();
    }


    /**
     * Tries candidates in order but stops at the first available one, so if that one cannot be
     * switched to, later candidates are not tried.
     */
    public boolean trySwitchTo(PlayDispatcher... candidates) {
        for (PlayDispatcher pDispatcher : candidates) {
            if (pDispatcher.isAvailable()) {
                return switchDispatcher(pDispatcher, true, false);
            }
        }
        return false;
    }

    @Override
    public void setTrackIndex(int index) {
        if (this.playerEngine== null) {
            return;
        }
        playerEngine.setTrackIndex(index);
    }

    /**
     * Starts a song by serial number: a pending fetch is cancelled first, then either a local file
     * plays at once or a download address is fetched and played.
     */
    public void createPlayWithSerialNo(final String serialNumber) {
        cancelCreate();
        final String localPath = MusicFileManager.getInstance().getPlayPath(serialNumber);
        // A remote fetch happens when no local copy exists or online play is preferred; otherwise
        // the local path plays directly.
        if (TextUtils.isEmpty(localPath) || App.getInstance().isOnlinePreferred()) {
            this.loading = true;
            // The fetch runs on the IO scheduler after the delay from calcDelayMillis, which is
            // worked out once when this chain is built.
            this.createDisposable = SingletonPlayerControl.getInstance().fetchKaraokeData(serialNumber)
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).delay(calcDelayMillis(), TimeUnit.MILLISECONDS)
                    .subscribeWith(new DisposableObserver<KaraokeData>() {
                        // Counts the pending on-demand song at subscription time, in the same way
                        // createPlay does; errors here are swallowed so the fetch still proceeds.
                        @Override
                        protected void onStart() {
                            super.onStart();
                            Logger.e("createPlayWithSerialNo:onStart()");
                            try {
                                if(PlayerController.this.playRecord != null && PlayerController.this.playRecord.dispatcherType== PlayDispatcherType.NORMAL){
                                    //点播
                                    if(!TextUtils.isEmpty(PlayerController.this.playRecord.musicInfo.getSerialNo())){
                                        PlayerController.this.playRecord.musicInfo.playTimesAdd();
                                        PlayerController.this.playRecord.musicInfo.update();
                                        PlayTrackStore.addPlayRecord(PlayerController.this.playRecord.musicInfo.getSerialNo());
                                        PlayerController.this.playRecord = null;
                                    }
                                }
                            } catch (Exception ex) {}
                        }

                        @Override
                        public void onNext(KaraokeData karaokeData) {
                            Logger.e("createPlayWithSerialNo->onNext():" + karaokeData);
                            if (karaokeData == null) {
                                Logger.e("eventCreatePlayWithSerialNo:未获取到下载地址");
                                return;
                            }
                            try {
                                int status = karaokeData.getStatus();
                                // Statuses 405, 406 and 407 disable the device and any other
                                // status enables it.
                                APPUtils.setDeviceEnabled(App.getInstance(), status != 405 && status != 406 && status != 407);
                                // Status -1 plays the local copy when one exists and local play is
                                // allowed; otherwise an error is posted, the song's stored status
                                // is set to 1 and the control manager is told.
                                if (status == -1) {
                                    // Vip已到期,可播放本地文件
                                    if (StringUtil.isNotEmpty(localPath) && ConfigInfoUtil.Companion.getInstance().isLocalPlayEnabled()) {
                                        createPlay(new CreatePlayInfo(serialNumber, localPath,
                                                SingletonPlayerControl.getInstance().isUseProxy(),
                                                SingletonPlayerControl.getInstance().getCacheStrategy()));
                                        return;
                                    }
                                    KaraokeError karaokeEvent = new KaraokeError();
                                    karaokeEvent.setStatus(status);
                                    EventBus.getDefault().post(karaokeEvent);
                                    Logger.e("createPlayWithSerialNo:Vip到期");
                                    PlayTrackStore.updateStatus(serialNumber,1);
                                    PlayControlManager.getInstance().onVipExpired();
                                    return;
                                }
                                // Status -101 reports a check failure tagged "1" and posts a media
                                // status event, without falling back to a local file.
                                if (status == -101) {
                                    TrackReporter.getInstance().reportEvent(TrackType.music_check_fail, serialNumber
                                            , "1", !App.getInstance().isOnlinePreferred() ? "0" : "1");
                                    EventMediaStatus karaokeEvent = new EventMediaStatus(0);
                                    EventBus.getDefault().post(karaokeEvent);
                                    return;
                                }
                                // These error events are posted but processing continues, so a
                                // usable address in the data may still start playback.
                                if (status == 405 || status == 406 || status == 407) {
                                    KaraokeError karaokeEvent = new KaraokeError();
                                    karaokeEvent.setShowMsg(karaokeData.getMsg());
                                    karaokeEvent.setStatus(status);
                                    EventBus.getDefault().post(karaokeEvent);
                                }
                                // Like the 405 to 407 case, status 4000 posts an error and then
                                // still reads the data.
                                if (status == 4000) {
                                    KaraokeError karaokeEvent = new KaraokeError();
                                    karaokeEvent.setStatus(status);
                                    EventBus.getDefault().post(karaokeEvent);
                                }

                                // An empty data field, an empty resolved URL or any exception in
                                // this block falls through to local playback.
                                if (!TextUtils.isEmpty(karaokeData.getData())) {
                                    MusicDownloadInfo downLoadUrlModel = JSON.parseObject(karaokeData.getData(), MusicDownloadInfo.class);
                                    // The favourite flag from the response is applied to the
                                    // queue's current song, which may differ from the fetched
                                    // serial.
                                    MusicListInfoBean.MusicInfo musicInfo = PlayerController.getInstance().getCurrentMusic();
                                    if (musicInfo != null) {
                                        musicInfo.setMediaIsFavorite(downLoadUrlModel.getMediaIsFavorite());
                                    }
                                    String  downUrl = SingletonPlayerControl.getInstance().resolveUrl(downLoadUrlModel.getUrl());
                                    if (StringUtil.isNotEmpty(downUrl)) {
                                        Logger.e("createPlayWithSerialNo->downUrl:" + downUrl);
                                        // The etag is kept for this URL so onCacheAvailable can
                                        // post it once the proxy finishes caching the file.
                                        rememberUrl(downUrl,downLoadUrlModel.getEtag());
                                        SingletonPlayerControl spc = SingletonPlayerControl.getInstance();
                                        createPlay(new CreatePlayInfo(serialNumber, downUrl,
                                                spc.isUseProxy(),spc.getCacheStrategy()));
                                        return;
                                    }
                                }
                                //播放本地歌曲
                                fallbackToLocal(serialNumber);

                            } catch (Exception ex) {
                                //播放本地歌曲
                                fallbackToLocal(serialNumber);
                            }
                        }

                        // Network or parsing failures end loading and try the local copy.
                        @Override
                        public void onError(Throwable e) {
                            Logger.e("createPlayWithSerialNo:获取地址异常:" + e);
                            loading = false;
                            //播放本地歌曲
                            fallbackToLocal(serialNumber);
                        }

                        // Completion also follows the paths that returned early inside onNext, so
                        // loading is cleared there as well.
                        @Override
                        public void onComplete() {
                            Logger.e("createPlayWithSerialNo:onComplete()");
                            loading = false;
                        }
                    });

        } else {
            // A local copy exists and online play is not preferred, so no fetch, delay or loading
            // flag is involved.
            createPlay(new CreatePlayInfo(serialNumber, localPath,
                    SingletonPlayerControl.getInstance().isUseProxy(),
                    SingletonPlayerControl.getInstance().getCacheStrategy()));
        }
    }

    /**
     * Snapshots the engine state for a later restore and shuts the proxy down; returns null and
     * keeps the old snapshot when no engine exists.
     */
    @Override
    public RestorePlay saveRestorePlay() {
        if (this.playerEngine== null) {
            return null;
        }
        // The snapshot is kept here as well as returned, so restore can be called with null later.
        this.restorePlay = playerEngine.saveRestorePlay();
        closeProxyServer();
        return this.restorePlay;
    }

    @Override
    public PlayerPrepare getPlayerPrepare() {
        return this.playerEngine== null ? null : playerEngine.getPlayerPrepare();
    }
}
