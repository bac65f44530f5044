package k4;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brirodor.videocompressor.activity.AudioPlayerActivity;
import com.brirodor.videocompressor.activity.CompareActivity;

import java.io.File;
import java.util.ArrayList;

import app.util.AppState;
import p4.PreviewItem;

/**
 * One creations tab: the files of its kind that the app saved (under its "SlowMo" folders), each
 * with its name and size. A tap opens the result screen of that kind.
 */
public final class CreationListFragment extends Fragment {
    public final ArrayList<PreviewItem> items = new ArrayList<>();

    public static CreationListFragment newInstance(boolean videos) {
        CreationListFragment fragment = new CreationListFragment();
        Bundle args = new Bundle();
        args.putBoolean("videos", videos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean videos = requireArguments().getBoolean("videos");
        ListView list = new ListView(requireContext());
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(requireContext(), videos ? CompareActivity.class : AudioPlayerActivity.class).putExtra("path", items.get(position))));
        return list;
    }

    /** Lists the files as they are each time the tab is shown, so a deleted file is gone. */
    @Override
    public void onStart() {
        super.onStart();
        boolean videos = requireArguments().getBoolean("videos");
        items.clear();
        ArrayList<String> rows = new ArrayList<>();
        Cursor cursor = requireContext().getContentResolver().query(videos ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                if (file.getPath().contains("/SlowMo/") && file.exists()) {
                    PreviewItem item = new PreviewItem(file.getName(), file.getPath(), videos ? 0 : 1);
                    // 1: back from the audio player comes back here.
                    item.returnMode = 1;
                    items.add(item);
                    rows.add(file.getName() + "  " + AppState.formatSize(file.length()));
                }
            }
            cursor.close();
        }
        ((ListView) requireView()).setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }
}
