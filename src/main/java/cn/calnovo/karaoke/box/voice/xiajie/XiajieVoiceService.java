/*
 * Started service (binding returns null) that puts itself in the foreground with a blank
 * notification, then acts on the common extra. For search it builds MUSIC_SEARCH and ACTOR_SEARCH
 * results. When DeviceInfoUtil.isRunning() is false it calls finishAllActivities and launches
 * SplashActivity with a skVoice payload; otherwise it hands the JSON to XiajieVoiceDispatcher. For
 * control it maps an action name through XiajieAction, or a PlaySongIndex into MEDIA_SEASONS, and
 * always dispatches. Every return is START_NOT_STICKY, so the system does not restart it on its
 * own after the process is killed.
 */
package cn.calnovo.karaoke.box.voice.xiajie;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import lib.log.core.Logger;

import cn.calnovo.karaoke.box.activity.SplashActivity;
import cn.calnovo.karaoke.box.app.AppNavigator;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.utils.DeviceInfoUtil;
import cn.calnovo.karaoke.box.voice.model.MediaSeasonsBean;
import cn.calnovo.karaoke.box.voice.model.VoiceResultBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnovo.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class XiajieVoiceService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no command, so it returns before the foreground notification is
        // posted.
        if(intent == null) return START_NOT_STICKY;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle("").setContentText("");
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        builder.setLargeIcon(bitmap);
        // From API 26 a notification needs a registered channel, so a low-importance channel is
        // created and its id set on the builder before build().
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = "notify_id";
            String CHANNEL_ONE_NAME = "Calnovo";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            builder.setChannelId(CHANNEL_ONE_ID);

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
        Notification notification = builder.build();
        // startForeground runs before the command is read, for every non-null intent, including
        // values of common that match neither branch.
        startForeground(1, notification);
        Log.e("xxstest","-----------------");
        String common = intent.getStringExtra("common");
        if ("search".equals(common)) {
            // 歌曲搜索
            String singerName = intent.getStringExtra("singerName");
            String songName = intent.getStringExtra("songName");
            List<VoiceResultBean> results = new ArrayList<>();
            if (!TextUtils.isEmpty(songName)) {
                // 添加歌曲
                VoiceResultBean result = new VoiceResultBean();
                result.setClientContext("MUSIC_SEARCH");
                result.setParams(songName);
                results.add(result);
            }
            if (!TextUtils.isEmpty(singerName)) {
                // 添加歌手
                VoiceResultBean result = new VoiceResultBean();
                result.setClientContext("ACTOR_SEARCH");
                result.setParams(singerName);
                results.add(result);
            }
            // The list is serialized here and, on the cold-start path, parsed back into beans;
            // with no song and no singer it is an empty array, which the running path still
            // dispatches as [].
            String jsonStr = JSON.toJSONString(results);
            try {
                if (!DeviceInfoUtil.getInstance().isRunning()) {
                    AppNavigator.getInstance().finishAllActivities();
                    Intent splashIntent = new Intent(this, SplashActivity.class);
                    List<VoiceResultBean> parsed = JSON.parseArray(jsonStr, VoiceResultBean.class);
                    // Empty results end the cold start with no activity launched.
                    if (parsed == null || parsed.size() == 0) return START_NOT_STICKY;
                    String clientContext = parsed.get(0).getClientContext();

                    // Only the first entry's context is tested; since this branch adds only these
                    // two contexts, any non-empty list passes.
                    if ("ACTOR_SEARCH".equals(clientContext) || "MUSIC_SEARCH".equals(clientContext)) {
                        JSONObject json = new JSONObject();
                        // The data extra is a JSON object with version 0, function skVoice and
                        // data set to the full result list, song entry first.
                        json.put("version", 0);
                        json.put("function", "skVoice");
                        json.put("data", JSON.toJSON(parsed));
                        // NEW_TASK is required to start an activity from a Service context.
                        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        splashIntent.putExtra("data", json.toJSONString());
                        startActivity(splashIntent);
                    }

                } else {
                    XiajieVoiceDispatcher.getInstance().dispatch(jsonStr);
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            }
        } else if ("control".equals(common)) {
            // 逻辑控制
            String action = intent.getStringExtra("action");
            VoiceResultBean result = null;
            // A non-empty action wins over PlaySongIndex; an action unknown to XiajieAction ends
            // the call with nothing dispatched.
            if (StringUtil.isNotEmpty(action)) {
                result = toVoiceResult(action);
                if (result == null) return START_NOT_STICKY;
            } else {
                String num = intent.getStringExtra("PlaySongIndex");
                if (StringUtil.isNotEmpty(num)) {
                    // PlaySongIndex "3" becomes a bean with topPlay true and position 3, whose
                    // JSON string is the params, so the dispatched JSON nests it as a string.
                    MediaSeasonsBean bean = new MediaSeasonsBean();
                    bean.topPlay = true;
                    // A non-numeric index stops here with nothing dispatched.
                    try {
                        bean.position = Integer.parseInt(num);
                    } catch (NumberFormatException e) {
                        return START_NOT_STICKY;
                    }
                    result = new VoiceResultBean();
                    result.setClientContext("MEDIA_SEASONS");
                    result.setParams(JSON.toJSONString(bean));
                } else return START_NOT_STICKY;
            }
            // Control always yields a one-element list and goes to the dispatcher without the
            // running check that search uses.
            List<VoiceResultBean> results = new ArrayList<>();
            results.add(result);
            String jsonStr = JSON.toJSONString(results);
            XiajieVoiceDispatcher.getInstance().dispatch(jsonStr);
        }
        return START_NOT_STICKY;
    }

    /**
     * Looks up the action name; returns null for an unknown name, otherwise a bean whose context
     * and params come from the matched XiajieAction entry.
     */
    private VoiceResultBean toVoiceResult(String action) {
        XiajieAction code = XiajieAction.getAction(action);
        if (code != null) {
            VoiceResultBean result = new VoiceResultBean();
            result.setClientContext(code.getContext());
            result.setParams(code.getFunCode());
            return result;
        }
        return null;
    }
}
