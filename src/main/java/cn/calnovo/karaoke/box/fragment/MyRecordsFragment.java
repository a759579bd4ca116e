/*
 * Lists the files in the app's records folder, newest first, as rows naming the song and the file
 * time, and plays the clicked one through RecordListenPlayer. readRecords fills the records field
 * and the rows in the same order, so a row position indexes its file. The list is read once when
 * the view is built, and playback stops when the view goes.
 */
package cn.calnovo.karaoke.box.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calnovo.sdk.util.FileUtil;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.ott.R;
import cn.calnovo.karaoke.box.recorder.RecordListenPlayer;

/**
 * The user's recordings page, opened from the mine page: the recordings the program saved
 * ("records/<serialNo>_<time>"), newest first, as song and date. A chosen one is played back.
 */
public class MyRecordsFragment extends BaseFragment<ViewBinding> {
    private final List<File> records = new ArrayList<>();

    @Nullable
    @Override
    protected ViewBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.fragment_mine_recoder);
        root.addView(title);
        TextView empty = new TextView(context);
        empty.setText(R.string.fragment_myrecords_empty);
        root.addView(empty);
        ListView list = new ListView(context);
        list.setSelector(R.drawable.bg_focus_item);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, readRecords(context)));
        // The empty text shows in place of the list when no recording exists.
        list.setEmptyView(empty);
        list.setOnItemClickListener((parent, view, position, id) ->
                RecordListenPlayer.getInstance().play(records.get(position).getPath(), null));
        // Height 0 with weight 1: the list takes whatever space the title leaves.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The page's binding is just this built root.
        return () -> root;
    }

    /** The rows "song  date" of the saved recordings; the song is read from the stored songs. */
    private List<String> readRecords(Context context) {
        // Only plain files are read; a missing folder gives null, which is read as no recordings.
        File[] files = new File(FileUtil.getRootDir(context), "records").listFiles(File::isFile);
        records.clear();
        records.addAll(Arrays.asList(files == null ? new File[0] : files));
        records.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        List<String> rows = new ArrayList<>();
        for (File file : records) {
            // The song's serial number is the name up to the first '_': "A123_99" gives "A123",
            // and a name with no '_' is used whole.
            String serialNo = file.getName().split("_")[0];
            // Looks the serial number up among the stored songs; the result is null when none
            // matches.
            MusicInfo music = SQLite.select().from(MusicInfo.class)
                    .where(Operator.<String>op("serialNo").eq(serialNo)).querySingle();
            // Falls back to the serial number when the song is not stored or has no name.
            String song = music == null || music.getNameNorm() == null ? serialNo : music.getNameNorm();
            rows.add(song + "  " + format.format(new Date(file.lastModified())));
        }
        return rows;
    }

    @Override
    public void onDestroyView() {
        // Stops any recording still playing as the list leaves.
        RecordListenPlayer.getInstance().stop();
        super.onDestroyView();
    }
}
